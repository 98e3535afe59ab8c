package com.evvevik.blockspamcaller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.android.providers.contacts.ContactosProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * Base of the app's tests: the phone under Robolectric, with its contacts provider stand-in and
 * the app's background tasks run at once, so that each test waits only on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Telefono {

    @Before
    public void tareasAlMomento() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Pairs of name and number into the phone's contacts. */
    protected static void contactos(String... nombreNumero) {
        Robolectric.setupContentProvider(ContactosProvider.class, ContactsContract.AUTHORITY);
        for (int i = 0; i < nombreNumero.length; i += 2) {
            ContentValues fila = new ContentValues();
            fila.put(Phone.DISPLAY_NAME, nombreNumero[i]);
            fila.put(Phone.NUMBER, nombreNumero[i + 1]);
            app().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, fila);
        }
    }

    protected static void espera(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
