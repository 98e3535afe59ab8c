/*
 * Fills the contacts provider through Telefono.contactos and then checks the contact list and the
 * screen for a single contact. The list is expected to keep one row per name, ordered by name,
 * with spaces removed from numbers. The contact screen keeps a numbered list of blocked numbers in
 * preferences, as a count under "num_contactos_bloqueados" plus slots "tlf_bloqueado_1",
 * "tlf_bloqueado_2" and so on. It writes that list only when done is pressed.
 */
package com.evvevik.blockspamcaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The contact list and the screen of one contact. */
public class ContactosActivityTest extends Telefono {

    @Test
    public void una_fila_por_nombre_sin_espacios_y_abre_el_contacto() {
        // Three rows are inserted, two of them named Ana. The list must show two rows, so one Ana
        // row is dropped, and row 0 must hold the first Ana inserted, 600111222. Row 0 is Ana and
        // row 1 is Bea, so the list is ordered by name and not by insert order.
        contactos("Bea", "611 222 333", "Ana", "600 111 222", "Ana", "600 333 444");
        ContactosActivity lista = Robolectric.buildActivity(ContactosActivity.class).setup().get();
        // Drains the main looper so the loaded contacts reach the RecyclerView before its rows are
        // read.
        espera(0);
        RecyclerView rv = lista.findViewById(R.id.listi);
        assertEquals(2, rv.getAdapter().getItemCount());
        View fila = rv.getLayoutManager().findViewByPosition(0);
        assertEquals("Ana", ((TextView) fila.findViewById(R.id.nombreContacto)).getText().toString());
        assertEquals("600111222", ((TextView) fila.findViewById(R.id.tvtelefono)).getText().toString());
        assertEquals("611222333", ((TextView) rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.tvtelefono)).getText().toString());

        // Clicking a row opens the contact screen, passes the name and the spaceless number as
        // extras, and finishes the list.
        fila.performClick();
        Intent abre = shadowOf(lista).getNextStartedActivity();
        assertEquals(IndividualActivity.class.getName(), abre.getComponent().getClassName());
        assertEquals("Ana", abre.getStringExtra("nombre"));
        assertEquals("600111222", abre.getStringExtra("numero"));
        assertTrue(lista.isFinishing());
    }

    /**
     * Opens the contact screen with the same two extras a row click passes, so each test can open
     * it without going through the list.
     */
    private static IndividualActivity individual(String numero) {
        Intent datos = new Intent(app(), IndividualActivity.class).putExtra("nombre", "Ana").putExtra("numero", numero);
        return Robolectric.buildActivity(IndividualActivity.class, datos).setup().get();
    }

    @Test
    public void bloquear_guarda_el_numero_con_hecho_y_no_con_atras() {
        IndividualActivity uno = individual("600111222");
        // The name is shown in upper case.
        assertEquals("ANA", ((TextView) uno.findViewById(R.id.tv_nombre)).getText().toString());
        // Block followed by back stores nothing, so the count stays 0.
        uno.findViewById(R.id.iv_block_indi).performClick();
        uno.onBackPressed();
        assertEquals(0, prefs().getInt("num_contactos_bloqueados", 0));

        uno = individual("600111222");
        uno.findViewById(R.id.iv_block_indi).performClick();
        // Block followed by done raises the count to 1, puts the number in slot 1 and returns to
        // the list.
        uno.findViewById(R.id.iv_done_individual).performClick();
        assertEquals(1, prefs().getInt("num_contactos_bloqueados", 0));
        assertEquals("600111222", prefs().getString("tlf_bloqueado_1", null));
        assertEquals(ContactosActivity.class.getName(), shadowOf(uno).getNextStartedActivity().getComponent().getClassName());

        // Opening the same number again and pressing done without a choice must not add a
        // duplicate, so the count stays 1.
        individual("600111222").findViewById(R.id.iv_done_individual).performClick();
        assertEquals(1, prefs().getInt("num_contactos_bloqueados", 0));
    }

    @Test
    public void desbloquear_quita_el_numero_y_corre_los_siguientes() {
        // Seeds three slots, "1", "2" and "3", with commit, so the screen finds them when it is
        // created. The screen for "2" therefore starts with the locked image.
        prefs().edit().putInt("num_contactos_bloqueados", 3).putString("tlf_bloqueado_1", "1")
                .putString("tlf_bloqueado_2", "2").putString("tlf_bloqueado_3", "3").commit();
        IndividualActivity dos = individual("2");
        assertEquals(R.mipmap.individual_bloqueado, shadowOf(((ImageView) dos.findViewById(R.id.iv_candado)).getDrawable()).getCreatedFromResId());
        dos.findViewById(R.id.iv_unblock_indi).performClick();
        // Unblocking "2" must shift "3" down into slot 2 and drop the count from 3 to 2, while
        // slot 1 keeps "1".
        dos.findViewById(R.id.iv_done_individual).performClick();
        assertEquals(2, prefs().getInt("num_contactos_bloqueados", 0));
        assertEquals("1", prefs().getString("tlf_bloqueado_1", null));
        assertEquals("3", prefs().getString("tlf_bloqueado_2", null));
    }
}
