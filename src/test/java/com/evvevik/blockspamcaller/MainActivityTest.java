/*
 * Checks the app's entry point: the application object is Aplicacion, and the manifest's launch
 * intent names MainActivity. The start button must open the menu only once, and back must leave
 * without opening anything.
 */
package com.evvevik.blockspamcaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends Telefono {

    @Test
    public void arranca_y_el_boton_abre_el_menu_una_vez() {
        assertTrue(app() instanceof Aplicacion);
        Intent lanzar = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(MainActivity.class.getName(), lanzar.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, lanzar).setup().get();
        View start = main.findViewById(R.id.iv_start);
        start.performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The activity is already finishing after the first click, so a second click on the same
        // view must start nothing more.
        start.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void atras_sale_de_la_app() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back finishes the activity and queues no activity, so it leaves the app instead of going
        // to the menu.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
