/*
 * Drives the phone-state receiver with ringing and idle broadcasts and checks whether the call
 * screen opens. llamada() sends both states through the receiver registered in the manifest, with
 * a wait in between. suena() calls onReceive on new CallReceiver instances and waits 3000 ms, so a
 * null result means the call was cut before the screen was due. Each blocking rule is switched on
 * in preferences before a call is made.
 */
package com.evvevik.blockspamcaller.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.android.providers.contacts.ContactosProvider;

import com.evvevik.blockspamcaller.LlamadaInActivity;
import com.evvevik.blockspamcaller.Telefono;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CallReceiverTest extends Telefono {

    /**
     * Builds a phone-state intent. When numero is null no incoming-number extra is added, which is
     * how a withheld call is simulated.
     */
    private static Intent estado(String estado, String numero) {
        Intent i = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, estado);
        return numero == null ? i : i.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, numero);
    }

    /** A call that rings and then stops, sent to the receiver that the manifest registers. */
    private static Intent llamada(String numero, long ms) {
        // The started screen is read after ms of ringing but before idle, and the idle broadcast
        // is then drained so it is handled before the next call.
        app().sendBroadcast(estado(TelephonyManager.EXTRA_STATE_RINGING, numero));
        espera(ms);
        Intent abierta = shadowOf(app()).getNextStartedActivity();
        app().sendBroadcast(estado(TelephonyManager.EXTRA_STATE_IDLE, numero));
        espera(0);
        return abierta;
    }

    @Test
    public void con_el_servicio_abre_la_pantalla_de_llamada_a_los_1500_ms() {
        // With "servicio" unset, 3000 ms of ringing opens nothing.
        assertNull(llamada("600999888", 3000));

        prefs().edit().putBoolean("servicio", true).commit();
        app().sendBroadcast(estado(TelephonyManager.EXTRA_STATE_RINGING, "600999888"));
        // With the service on, nothing has opened at 1400 ms, and after 100 ms more, at 1500 ms,
        // the screen has started. The delay is counted from the ringing broadcast.
        espera(1400);
        assertNull(shadowOf(app()).getNextStartedActivity());
        espera(100);
        Intent abierta = shadowOf(app()).getNextStartedActivity();
        app().sendBroadcast(estado(TelephonyManager.EXTRA_STATE_IDLE, "600999888"));
        assertEquals(LlamadaInActivity.class.getName(), abierta.getComponent().getClassName());
        assertEquals("600999888", abierta.getStringExtra("numero_in"));
        assertEquals("desconocido", abierta.getStringExtra("tipo_llamada"));

        // A call with no number opens the screen with "PRIVATE" and type "privado", and nothing
        // else is queued, so each call opens only one screen.
        abierta = llamada(null, 1500);
        assertEquals("PRIVATE", abierta.getStringExtra("numero_in"));
        assertEquals("privado", abierta.getStringExtra("tipo_llamada"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** A ringing call with new receivers, as the phone makes them: the screen it opens, if any. */
    private static Intent suena(String numero) {
        new CallReceiver().onReceive(app(), estado(TelephonyManager.EXTRA_STATE_RINGING, numero));
        espera(3000);
        new CallReceiver().onReceive(app(), estado(TelephonyManager.EXTRA_STATE_IDLE, numero));
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void cada_regla_de_bloqueo_corta_sin_abrir_pantalla() {
        // A saved contact that is also in the blocked list is cut. A withheld call still opens the
        // screen while private blocking is off.
        contactos("Ana", "600 111 222");
        prefs().edit().putBoolean("servicio", true).putInt("num_contactos_bloqueados", 1).putString("tlf_bloqueado_1", "600111222").commit();
        assertNull(suena("600111222"));
        assertEquals(LlamadaInActivity.class.getName(), suena(null).getComponent().getClassName());

        // Once "bloquea_privadas" is on, a withheld call is cut.
        prefs().edit().putBoolean("bloquea_privadas", true).commit();
        assertNull(suena(null));

        // A number in the unknown blocked list still rings through while "nivel" is unset; setting
        // "nivel" to 2 makes it cut.
        prefs().edit().putInt("num_desconocidos_bloqueados", 1).putString("des_bloqueado_1", "600999888").commit();
        assertEquals(LlamadaInActivity.class.getName(), suena("600999888").getComponent().getClassName());
        prefs().edit().putInt("nivel", 2).commit();
        assertNull(suena("600999888"));

        // At "nivel" 3, an unknown number that is neither listed nor a contact is cut as well.
        prefs().edit().putInt("nivel", 3).commit();
        assertNull(suena("600777666"));
    }

    /** The contacts of a phone whose user refused the app the contacts permission. */
    public static class SinPermiso extends ContactosProvider {
        /**
         * Every query on this provider throws SecurityException, so no contact can be read.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            throw new SecurityException("READ_CONTACTS");
        }
    }

    @Test
    public void sin_leer_los_contactos_el_contacto_bloqueado_se_corta() {
        // Even though the contacts cannot be read, a number in the blocked-contacts list is still
        // cut.
        Robolectric.setupContentProvider(SinPermiso.class, ContactsContract.AUTHORITY);
        prefs().edit().putBoolean("servicio", true).putInt("num_contactos_bloqueados", 1).putString("tlf_bloqueado_1", "600111222").commit();
        assertNull(suena("600111222"));
    }

    @Test
    public void una_llamada_perdida_cierra_la_pantalla() {
        // The screen is already open before the call. A ring followed at once by idle, with
        // "servicio" never set, must still finish it.
        Activity pantalla = Robolectric.buildActivity(LlamadaInActivity.class).setup().get();
        llamada("600999888", 0);
        assertTrue(pantalla.isFinishing());
    }
}
