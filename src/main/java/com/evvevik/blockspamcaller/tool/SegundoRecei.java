package com.evvevik.blockspamcaller.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.evvevik.blockspamcaller.MyService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/*******GESTION PUSH*****/
public class SegundoRecei extends BroadcastReceiver {
    /**
     * Handles Parse push broadcasts. The "com.parse.Data" extra is JSON with an integer "op", and
     * only op 1 acts. A push without it is ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) return;
        if (!intent.getAction().equals("com.parse.push.intent.RECEIVE")) {
            return;
        }
        if (intent.getExtras() == null) return;
        String json = intent.getExtras().getString("com.parse.Data");
        Gson gson = new Gson();
        JsonObject obj = gson.fromJson(json, JsonObject.class);
        if (obj == null || !obj.has("op")) return;
        int operacion = obj.get("op").getAsInt();
        switch (operacion) {
            case 1: //Marca el push recibido y detiene el servicio
                // Records the push, stops MyService and clears "servicio", after which
                // CallReceiver ignores calls.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("tiene_psh",true).apply();
                context.stopService(new Intent(context,MyService.class));
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("servicio",false).apply();
                break;
        }

    }

}
