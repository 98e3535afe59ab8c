package com.solvefen.adpps;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.solvefen.adpps.event.Register;
import com.solvefen.adpps.util.LogUtils;

/**
 * Stand-in for the ADpps ad library, which is not served anywhere reachable. It shows no ads and
 * uses no network: it keeps the keys class named by the application's @Register, leaves banner
 * slots empty, and does the navigation the app hands to it.
 */
public final class ADpps {

    /** Keys class created from the @Register of the application (Claves in this app). */
    static Object claves;

    private ADpps() {
    }

    public static void init(Application app) {
        Register registro = app.getClass().getAnnotation(Register.class);
        if (registro == null) return;
        try {
            claves = registro.clazz().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            LogUtils.getInstance().log(e);
        }
    }

    /** No ad is loaded: the slot stays empty. */
    public static void banner(Activity activity, LinearLayout hueco) {
    }

    /** Opens the given screen, with the extras if any, and finishes the current one. */
    public static void onBackActivity(Activity activity, Class<?> destino, Bundle extras) {
        Intent intent = new Intent(activity, destino);
        if (extras != null) intent.putExtras(extras);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Closes every screen of the app. */
    public static void exitApp(Activity activity) {
        activity.finishAffinity();
    }
}
