package com.solvefen.adpps.util;

/**
 * Stand-in for the ad library's log callback.
 */
public interface OnLogListener {
    void onLog(Exception e);
}
