/*
 * Starts the app under Robolectric the way the home launcher does and dumps its first screen. It
 * registers ContactosProvider under the contacts authority and asks the package manager for the
 * package's launch intent. It then builds that activity with setup(), prints the view tree
 * indented by depth, and renders the decor view into a PNG file under target. Native graphics mode
 * is set on the class so that the Bitmap and Canvas calls draw real pixels.
 */
package com.evvevik.blockspamcaller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.contacts.ContactosProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as the phone does (application, then the launcher activity,
 * with the phone's contacts provider stand-in), prints what the screen holds and saves it as
 * target/pantalla.png. Not part of the test run:
 * mvn test -Dtest=Lanzador
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Lanzador {

    @Test
    public void arranca() throws Exception {
        // The provider is registered before the activity is built, so any contact query the first
        // screen makes during setup finds a provider.
        Robolectric.setupContentProvider(ContactosProvider.class, ContactsContract.AUTHORITY);
        Intent lanzar = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is taken from the manifest's launcher entry, so this follows whichever
        // activity the manifest names. asSubclass throws ClassCastException if that class is not
        // an Activity.
        Class<? extends Activity> clase = Class.forName(lanzar.getComponent().getClassName()).asSubclass(Activity.class);
        Activity pantalla = Robolectric.buildActivity(clase, lanzar).setup().get();
        View raiz = pantalla.getWindow().getDecorView();
        System.out.println(RuntimeEnvironment.getApplication().getClass().getSimpleName() + " -> " + clase.getSimpleName());
        imprime(raiz, "");
        // The bitmap size comes from the decor view as laid out by setup(). A width or height of 0
        // would make createBitmap throw.
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagen));
        // try-with-resources closes the file even if compress throws. The target directory must
        // already exist, as it does in a Maven build.
        try (FileOutputStream salida = new FileOutputStream("target/pantalla.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("target/pantalla.png");
    }

    /**
     * Prints one line per view: the indent, the simple class name, the id's entry name when the id
     * is positive, and the quoted text for a TextView. Views without an id carry NO_ID, which is
     * -1, so they print no name. It then recurses into each child with two more spaces,
     * depth-first in child order.
     */
    private static void imprime(View v, String sangria) {
        String id = v.getId() > 0 ? " " + v.getResources().getResourceEntryName(v.getId()) : "";
        String texto = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(sangria + v.getClass().getSimpleName() + id + texto);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                imprime(((ViewGroup) v).getChildAt(i), sangria + "  ");
            }
        }
    }
}
