/*
 * Sets up process-wide services before any activity runs: crash reporting through Fabric, a
 * listener that forwards library exceptions to Logger, and ADpps initialisation. The @Register
 * annotation passes Claves as clazz.
 */
package com.evvevik.blockspamcaller;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.orhanobut.logger.Logger;
import com.solvefen.adpps.ADpps;
import com.solvefen.adpps.event.Register;
import com.solvefen.adpps.util.LogUtils;
import com.solvefen.adpps.util.OnLogListener;

import io.fabric.sdk.android.Fabric;

@Register(tags = "223", customSplash = false, appIcon = R.mipmap.icono4_192, clazz = Claves.class, logging = false)
public class Aplicacion extends Application {


    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        LogUtils.getInstance().setListener(new OnLogListener() {
            @Override
            public void onLog(Exception e) {
                Logger.e(e.getMessage());
            }
        });

        ADpps.init(this);


    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so the extra dex files are installed before onCreate loads
        // classes from them.
        MultiDex.install(base);

    }


}
