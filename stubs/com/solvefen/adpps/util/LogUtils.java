package com.solvefen.adpps.util;

/**
 * Stand-in for the ad library's log hub: exceptions of the library go to the app's listener.
 */
public final class LogUtils {

    private static final LogUtils INSTANCE = new LogUtils();
    private OnLogListener listener;

    public static LogUtils getInstance() {
        return INSTANCE;
    }

    public void setListener(OnLogListener listener) {
        this.listener = listener;
    }

    public void log(Exception e) {
        if (listener != null) listener.onLog(e);
    }
}
