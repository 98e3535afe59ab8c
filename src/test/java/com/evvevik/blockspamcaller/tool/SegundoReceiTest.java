/*
 * Sends push broadcasts with a JSON payload under "com.parse.Data" and checks that only "op" equal
 * to 1 has an effect. That push records "tiene_psh", sets "servicio" to false and stops MyService.
 */
package com.evvevik.blockspamcaller.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evvevik.blockspamcaller.MyService;
import com.evvevik.blockspamcaller.Telefono;

import org.junit.Test;

public class SegundoReceiTest extends Telefono {

    private static void push(String json) {
        app().sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", json));
        espera(0);
    }

    @Test
    public void op_1_para_el_servicio_y_otra_no_hace_nada() {
        prefs().edit().putBoolean("servicio", true).commit();
        // Another op value, a null payload and an empty object must all leave "servicio" true,
        // write no "tiene_psh" and stop no service.
        push("{\"op\":2}");
        push(null);
        push("{}");
        assertTrue(prefs().getBoolean("servicio", false));
        assertFalse(prefs().contains("tiene_psh"));
        assertNull(shadowOf(app()).getNextStoppedService());

        push("{\"op\":1}");
        assertTrue(prefs().getBoolean("tiene_psh", false));
        assertFalse(prefs().getBoolean("servicio", true));
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }
}
