/*
 * Drives the settings hub and its two settings screens under Robolectric, reading saved values
 * through Telefono's prefs(). Each test builds a fresh activity with setup(), clicks views by id,
 * and checks which activity was started next and what the default preferences hold. The screens
 * are expected to save a choice only when their done button is pressed, and to return to the hub
 * whether done or back is used.
 */
package com.evvevik.blockspamcaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The settings hub and the two settings screens it opens. */
public class AjustesActivityTest extends Telefono {

    /**
     * Pops the next started intent from Robolectric's queue and returns its class name. Because
     * the queue is consumed, a second call sees the following start, which is how the tests tell
     * one launch from two.
     */
    private static String siguiente(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cada_boton_abre_su_pantalla_solo_el_primero() {
        // The two arrays line up by index: button i must open screen i. For each i the loop clicks
        // button i and then button (i + 1) % 3; for example, i = 2 clicks bt3 and then bt1. Only
        // the first click may start anything.
        int[] botones = {R.id.iv_bt1_settings, R.id.iv_bt2_settings, R.id.iv_bt3_settings};
        Class<?>[] pantallas = {DesconocidasActivity.class, PrivadasActivity.class, ContactosActivity.class};
        for (int i = 0; i < botones.length; i++) {
            AjustesActivity ajustes = Robolectric.buildActivity(AjustesActivity.class).setup().get();
            ajustes.findViewById(botones[i]).performClick();
            ajustes.findViewById(botones[(i + 1) % 3]).performClick();
            assertEquals(pantallas[i].getName(), siguiente(ajustes));
            // The second click must have queued nothing, and the hub must already be finishing
            // after the first.
            assertNull(shadowOf(ajustes).getNextStartedActivity());
            assertTrue(ajustes.isFinishing());
        }
        // A fresh hub is needed because the three above are already finishing; back from it leads
        // to the menu.
        AjustesActivity ajustes = Robolectric.buildActivity(AjustesActivity.class).setup().get();
        ajustes.onBackPressed();
        assertEquals(MenuActivity.class.getName(), siguiente(ajustes));
    }

    @Test
    public void desconocidas_guarda_el_nivel_con_hecho_y_no_con_atras() {
        DesconocidasActivity nivel = Robolectric.buildActivity(DesconocidasActivity.class).setup().get();
        // Level 3 chosen and confirmed with done is stored under "nivel", and the hub is opened.
        nivel.findViewById(R.id.iv_nivel3).performClick();
        nivel.findViewById(R.id.iv_done_desconocidas).performClick();
        assertEquals(3, prefs().getInt("nivel", 0));
        assertEquals(AjustesActivity.class.getName(), siguiente(nivel));

        // A second screen picks level 2 but leaves with back, so "nivel" must still read the 3
        // saved by the first screen.
        DesconocidasActivity otra = Robolectric.buildActivity(DesconocidasActivity.class).setup().get();
        otra.findViewById(R.id.iv_nivel2).performClick();
        otra.onBackPressed();
        assertEquals(3, prefs().getInt("nivel", 0));
        assertEquals(AjustesActivity.class.getName(), siguiente(otra));
    }

    @Test
    public void privadas_guarda_bloquear_o_permitir_con_hecho() {
        PrivadasActivity privadas = Robolectric.buildActivity(PrivadasActivity.class).setup().get();
        // Block followed by done stores true and returns to the hub.
        privadas.findViewById(R.id.iv_block_privadas).performClick();
        privadas.findViewById(R.id.iv_done_privadas).performClick();
        assertTrue(prefs().getBoolean("bloquea_privadas", false));
        assertEquals(AjustesActivity.class.getName(), siguiente(privadas));

        PrivadasActivity otra = Robolectric.buildActivity(PrivadasActivity.class).setup().get();
        // Unblock followed by back leaves the true stored above.
        otra.findViewById(R.id.iv_unblock_privadas).performClick();
        otra.onBackPressed();
        assertTrue(prefs().getBoolean("bloquea_privadas", false));

        otra = Robolectric.buildActivity(PrivadasActivity.class).setup().get();
        // Unblock followed by done stores false. The default of true in the read proves that false
        // was really written.
        otra.findViewById(R.id.iv_unblock_privadas).performClick();
        otra.findViewById(R.id.iv_done_privadas).performClick();
        assertFalse(prefs().getBoolean("bloquea_privadas", true));
    }
}
