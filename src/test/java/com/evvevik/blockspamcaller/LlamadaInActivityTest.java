/*
 * Opens the incoming-call screen with a number and a call type as extras, then checks what it
 * shows and what its block, close and back controls do. pantalla() drains the main looper after
 * setup, so the screen's background look-up has finished before any assertion. The expected texts
 * come from the app's string resources.
 */
package com.evvevik.blockspamcaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The call screen; its web look-up cannot reach its site here and falls back. */
public class LlamadaInActivityTest extends Telefono {

    /**
     * "numero_in" and "tipo_llamada" are the extras the call receiver sets, as CallReceiverTest
     * checks.
     */
    private static LlamadaInActivity pantalla(String numero, String tipo) {
        Intent datos = new Intent(app(), LlamadaInActivity.class).putExtra("numero_in", numero).putExtra("tipo_llamada", tipo);
        LlamadaInActivity llamada = Robolectric.buildActivity(LlamadaInActivity.class, datos).setup().get();
        espera(0);
        return llamada;
    }

    private static String texto(LlamadaInActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void desconocido_muestra_el_numero_y_bloquear_lo_guarda() {
        // For an unknown caller, the banner is visible, the number is shown, and the
        // unknown-caller message appears in upper case in the blue text color.
        LlamadaInActivity llamada = pantalla("600999888", "desconocido");
        assertEquals(View.VISIBLE, llamada.findViewById(R.id.fr_letrero_full).getVisibility());
        assertEquals("600999888", texto(llamada, R.id.tv_numero_in));
        assertEquals(app().getString(R.string.mensaje_desconocido).toUpperCase(), texto(llamada, R.id.tv_txt_in));
        assertEquals(app().getColor(R.color.texto_azul), ((TextView) llamada.findViewById(R.id.tv_txt_in)).getCurrentTextColor());

        // Block stores the number in the first unknown slot, sets the count to 1 and sets "nivel"
        // to 2. That is the level at which CallReceiverTest shows a listed unknown number being
        // cut.
        llamada.findViewById(R.id.bt_block_in).performClick();
        assertEquals("600999888", prefs().getString("des_bloqueado_1", null));
        assertEquals(1, prefs().getInt("num_desconocidos_bloqueados", 0));
        assertEquals(2, prefs().getInt("nivel", 0));

        // Blocking the same number again from a new screen leaves the count at 1, so no duplicate
        // is added.
        pantalla("600999888", "desconocido").findViewById(R.id.bt_block_in).performClick();
        assertEquals(1, prefs().getInt("num_desconocidos_bloqueados", 0));
    }

    @Test
    public void privada_bloquear_activa_bloquea_privadas() {
        // For a withheld call, block turns on "bloquea_privadas" instead of listing a number, and
        // never writes "nivel".
        LlamadaInActivity llamada = pantalla("PRIVATE", "privado");
        assertEquals(app().getString(R.string.mensaje_privado).toUpperCase(), texto(llamada, R.id.tv_txt_in));
        llamada.findViewById(R.id.bt_block_in).performClick();
        assertTrue(prefs().getBoolean("bloquea_privadas", false));
        assertFalse(prefs().contains("nivel"));
    }

    @Test
    public void contacto_guardado_cierra_y_cerrar_o_atras_cierran() {
        // The incoming number matches a saved contact once spaces are ignored, "600 111 222"
        // against "600111222", so the screen closes right away.
        contactos("Ana", "600 111 222");
        assertTrue(pantalla("600111222", "desconocido").isFinishing());

        // An unknown number keeps the screen open until close or back is used.
        LlamadaInActivity llamada = pantalla("600999888", "desconocido");
        assertFalse(llamada.isFinishing());
        llamada.findViewById(R.id.bt_close_in).performClick();
        assertTrue(llamada.isFinishing());

        llamada = pantalla("600999888", "desconocido");
        llamada.onBackPressed();
        assertTrue(llamada.isFinishing());
    }
}
