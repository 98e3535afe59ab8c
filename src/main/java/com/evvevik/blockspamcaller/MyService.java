package com.evvevik.blockspamcaller;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Blocking service started and stopped from the menu (and stopped by a push). CallReceiver does
 * the work on each call; this service only keeps the app running while blocking is on.
 */
public class MyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Restarted by the system if it is killed, so blocking stays on.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
