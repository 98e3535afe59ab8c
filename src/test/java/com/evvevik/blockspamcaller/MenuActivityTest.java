/*
 * Tests the main menu. The first button toggles the blocking service and its image, saving the
 * state under "servicio". The second button opens settings once, and back returns to the start
 * screen. Two tests cover the protected-apps warnings. The dialog appears only when the vendor
 * screen resolves or the manufacturer matches, and ticking its checkbox records a skip flag in a
 * separate preferences file.
 */
package com.evvevik.blockspamcaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuActivityTest extends Telefono {

    /**
     * Gives the resource id the image's drawable was created from, so the toggle state can be
     * checked by mipmap id.
     */
    private static int imagen(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void el_primer_boton_arranca_y_para_el_servicio_y_lo_recuerda() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ImageView bt1 = menu.findViewById(R.id.iv_bt1_menu);
        // With the service off by default, the menu shows the enable image.
        assertEquals(R.mipmap.bt1_menu_enable, imagen(bt1));

        // The first click starts MyService, stores true and switches to the disable image.
        bt1.performClick();
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertTrue(prefs().getBoolean("servicio", false));
        assertEquals(R.mipmap.bt1_menu_disable, imagen(bt1));

        // A new menu reads the saved flag when it is created, so it shows the disable image
        // without any click.
        MenuActivity otra = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(R.mipmap.bt1_menu_disable, imagen((ImageView) otra.findViewById(R.id.iv_bt1_menu)));

        // A second click stops MyService, stores false and brings back the enable image.
        bt1.performClick();
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(prefs().getBoolean("servicio", true));
        assertEquals(R.mipmap.bt1_menu_enable, imagen(bt1));
    }

    @Test
    public void ajustes_una_vez_y_atras_al_inicio() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Two clicks in a row must start settings only once.
        menu.findViewById(R.id.iv_bt2_menu).performClick();
        menu.findViewById(R.id.iv_bt2_menu).performClick();
        assertEquals(AjustesActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(menu).getNextStartedActivity());

        MenuActivity otro = Robolectric.buildActivity(MenuActivity.class).setup().get();
        otro.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(otro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(otro.isFinishing());
    }

    /**
     * Searches the view tree depth-first and returns the first CheckBox found, or null if there is
     * none. The test uses it to reach the dialog's checkbox without its id.
     */
    private static CheckBox casilla(View v) {
        if (v instanceof CheckBox) return (CheckBox) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CheckBox c = casilla(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    /**
     * Reads the skip flag from the named preferences file; it reads false if the flag was never
     * written.
     */
    private static boolean omitir(String fichero) {
        return app().getSharedPreferences(fichero, Context.MODE_PRIVATE).getBoolean("skipProtectedAppsMessage", false);
    }

    @Test
    public void aviso_de_huawei_solo_donde_su_pantalla_existe() {
        // No vendor screen is registered, so no dialog appears, yet the skip flag is already true
        // after the menu is set up.
        Robolectric.buildActivity(MenuActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(omitir("ProtectedApps"));

        // Clears the flag and registers the vendor's activity component, so the next menu finds
        // that screen and shows the warning while the flag reads false. Ticking the box then sets
        // the flag to true.
        app().getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(new ComponentName(
                "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        Robolectric.buildActivity(MenuActivity.class).setup();
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(aviso.isShowing());
        assertFalse(omitir("ProtectedApps"));
        casilla(aviso.getWindow().getDecorView()).performClick();
        assertTrue(omitir("ProtectedApps"));
    }

    @Test
    public void aviso_de_xiaomi_y_toast_si_no_es_miui() {
        // Sets the manufacturer to match, and checkActivities(true) makes startActivity throw for
        // any intent no activity resolves. The positive button's launch therefore has no target,
        // and after the looper is drained the test expects the toast instead.
        ShadowBuild.setManufacturer("Xiaomi");
        shadowOf(app()).checkActivities(true);
        Robolectric.buildActivity(MenuActivity.class).setup();
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(aviso.isShowing());
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera(0);
        assertEquals("not MIUI detect", ShadowToast.getTextOfLatestToast());

        // The checkbox in this dialog writes its flag to the other preferences file, the one named
        // in the check below.
        casilla(aviso.getWindow().getDecorView()).performClick();
        assertTrue(omitir("ProtecteXiaomidApps"));
    }
}
