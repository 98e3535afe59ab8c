/*
 * Shows one contact, passed in through the "nombre" and "numero" intent extras, and lets the user
 * mark its number as blocked or not. Blocked numbers are kept in the default SharedPreferences as
 * a count "num_contactos_bloqueados" plus strings "tlf_bloqueado_1" up to "tlf_bloqueado_N".
 * onCreate loads them into listado_bloqueados and sets the lock state by exact string match. The
 * block and unblock buttons only change the screen and contacto_bloqueado. The done button writes
 * the change to preferences and reopens ContactosActivity.
 */
package com.evvevik.blockspamcaller;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvefen.adpps.ADpps;
import com.solvefen.adpps.ActivityADpps;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class IndividualActivity extends ActivityADpps implements View.OnClickListener {

    private ImageView iv_block_indi, iv_unblock_indi, iv_foto, iv_candado, iv_done_individual;

    /**
     * Text size in pixels for the name and number, set in onCreate.
     */
    public int sizeFont = 0;
    public DisplayMetrics metrics;

    /**
     * These stay empty strings when the intent carries no extras.
     */
    private String nombre_st = "", numero_st = "";

    private int num_contactos_bloqueados;
    /**
     * Mirrors the stored keys in order: index i holds the value of "tlf_bloqueado_" + (i+1).
     */
    private ArrayList<String> listado_bloqueados;

    /**
     * contacto_bloqueado is the pending choice shown on screen; ha_pulsado is the one-shot guard
     * for the done button.
     */
    private boolean contacto_bloqueado, ha_pulsado;

    private TextView tv_nombre, tv_telefono;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual);

        setBanner(R.id.hueco_banner);


        listado_bloqueados = new ArrayList<>();
        num_contactos_bloqueados = PreferenceManager.getDefaultSharedPreferences(this).getInt("num_contactos_bloqueados", 0);
        // With a count of 0 the list stays empty and contacto_bloqueado keeps its default false.
        if (num_contactos_bloqueados > 0) {
            inicia_lista_bloqueados(num_contactos_bloqueados);
        }


        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                nombre_st = (String) bundle.get("nombre");
                numero_st = (String) bundle.get("numero");
            }
        } catch (Exception e) {
            // Reached when an extra cannot be cast to String; both fields then show "???".
            nombre_st = "???";
            numero_st = "???";
        }


        if (num_contactos_bloqueados > 0) {
            contacto_bloqueado = comprueba_bloqueado(numero_st);
        }

        ha_pulsado = false;

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // A 1080 px wide screen gives 90 px text, which aplica_estilo_fuente applies as raw
        // pixels.
        sizeFont = metrics.widthPixels/12;

        tv_nombre = (TextView) findViewById(R.id.tv_nombre);
        tv_telefono = (TextView) findViewById(R.id.tv_telefono);


        iv_foto = (ImageView) findViewById(R.id.iv_foto);
        iv_candado = (ImageView) findViewById(R.id.iv_candado);
        iv_unblock_indi = (ImageView) findViewById(R.id.iv_unblock_indi);
        iv_block_indi = (ImageView) findViewById(R.id.iv_block_indi);
        iv_done_individual = (ImageView) findViewById(R.id.iv_done_individual);


        iv_block_indi.setOnClickListener(this);
        iv_unblock_indi.setOnClickListener(this);
        iv_done_individual.setOnClickListener(this);


        // "gruesa" loads the custom font for the name. The number keeps its typeface because
        // "otra" matches no font branch.
        aplica_estilo_fuente(this, "gruesa", "blanco", tv_nombre, nombre_st.toUpperCase(), sizeFont);
        aplica_estilo_fuente(this, "otra", "blanco", tv_telefono, numero_st.toUpperCase(), sizeFont);


        establece_bloqueo(contacto_bloqueado);
        establece_imagen();
    }


    /**
     * Linear scan with exact equals, so the same number written with different spacing or prefix
     * counts as not blocked.
     */
    public boolean comprueba_bloqueado(String numero_st){
        boolean esta_en_bloqueados =  false;
        for (int a=0; a<listado_bloqueados.size(); a++){
            String bloq_actual = listado_bloqueados.get(a);
            if (bloq_actual.equals(numero_st)){
                esta_en_bloqueados = true;
                break;
            }
        }
        return esta_en_bloqueados;
    }


    public void inicia_lista_bloqueados(int num_bloq){
        for (int i=0; i<num_bloq; i++){
            // A missing key yields "???", which then sits in the list like any other number.
            String tlf_bloq = PreferenceManager.getDefaultSharedPreferences(this).getString("tlf_bloqueado_" + (i+1), "???");
            listado_bloqueados.add(i, tlf_bloq);
        }
    }



    /**
     * Any exception from the photo lookup falls back to big_default, including a number with no
     * matching contact. A second fallback covers a failure to set the bitmap.
     */
    public void establece_imagen(){
        Bitmap big_bitmap;
        try{
            big_bitmap  = retrieveContactPhoto(this, numero_st);
        } catch (Exception e) {
            big_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.big_default);
        }
        try{
            iv_foto.setImageBitmap(big_bitmap);
        } catch (Exception e) {
            iv_foto.setImageResource(R.mipmap.big_default);
        }
    }


    public Bitmap retrieveContactPhoto(Context contex, String number) {
        String contactId = null;
        // Keeps the id of the last matching row; if nothing matches, contactId stays null.
        Cursor contactLookupCursor = contex.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),new String[] { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID },	null, null, null);
        if (contactLookupCursor != null) {
            while (contactLookupCursor.moveToNext()) {
                contactId = contactLookupCursor.getString(contactLookupCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            }
            contactLookupCursor.close();
        }
        // Preset to the default, so a contact without a photo, whose stream is null, still returns
        // an image.
        Bitmap my_big_bitmap = BitmapFactory.decodeResource(contex.getResources(), R.mipmap.big_default);

        try{
            // With a null contactId, new Long(null) throws NumberFormatException. This catch does
            // not handle it, so it propagates to establece_imagen's fallback. The true argument
            // asks for the high-resolution photo when one exists.
            InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(contex.getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactId)),true);
            if(inputStream!=null){
                my_big_bitmap = BitmapFactory.decodeStream(inputStream);
            }
            assert inputStream != null;
            if (inputStream!=null){
                inputStream.close();
            }
        } catch (IOException e) {
            my_big_bitmap = BitmapFactory.decodeResource(contex.getResources(), R.mipmap.big_default);
        }

        return my_big_bitmap;
    }


    /**
     * Loads the "gruesa.otf" asset only when fuente is "gruesa", then sets the text and its size
     * in pixels. It picks the blanco, negro or gris color; any other color name leaves the current
     * text color.
     */
    public void aplica_estilo_fuente(Context context,
                                     String fuente,
                                     String color,
                                     TextView tv_actual,
                                     String contenido_st,
                                     float size) {
        if (fuente.equals("gruesa")) {
            Typeface myFontgruesa = Typeface.createFromAsset(context.getAssets(), "gruesa.otf");
            tv_actual.setTypeface(myFontgruesa);
        }
        tv_actual.setText(contenido_st);
        tv_actual.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size));
        if (color.equals("blanco")) {
            tv_actual.setTextColor(getResources().getColor(R.color.blanco));
        } else if (color.equals("negro")) {
            tv_actual.setTextColor(getResources().getColor(R.color.negro));
        } else if (color.equals("gris")) {
            tv_actual.setTextColor(getResources().getColor(R.color.gris));
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_block_indi:
                establece_bloqueo(true);
                break;
            case R.id.iv_unblock_indi:
                establece_bloqueo(false);
                break;
            case R.id.iv_done_individual:
                // Acts on the pending state only. Unblocking removes the number if it is stored,
                // and blocking adds it if it is absent. ContactosActivity is then reopened.
                if (!ha_pulsado){
                    ha_pulsado = true;
                    if (!contacto_bloqueado){
                        for (int i=0; i<listado_bloqueados.size(); i++){
                            String bloq_act = listado_bloqueados.get(i);
                            if (bloq_act.equals(numero_st)){
                                // Example: the stored list is [A, B, C] and the user unblocks B,
                                // so index 1 is removed, leaving [A, C]. The shift writes C to
                                // tlf_bloqueado_2 and the count drops to 2. Key tlf_bloqueado_3
                                // still holds C, but loading stops at the count, and the next
                                // block overwrites that key.
                                listado_bloqueados.remove(i);
                                // Shift the stored numbers after the removed one down by one slot
                                for (int j=i; j<listado_bloqueados.size(); j++){
                                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("tlf_bloqueado_" + (j+1), listado_bloqueados.get(j)).apply();
                                }
                                num_contactos_bloqueados--;
                                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("num_contactos_bloqueados", num_contactos_bloqueados).apply();
                                break;
                            }
                        }
                    }else if (!comprueba_bloqueado(numero_st)){
                        // Block appends at key size+1 only when the number is not stored yet, so
                        // pressing done on an already blocked contact changes nothing.
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("tlf_bloqueado_" + (listado_bloqueados.size()+1), numero_st).apply();
                        num_contactos_bloqueados++;
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("num_contactos_bloqueados", num_contactos_bloqueados).apply();
                    }
                    lanza_contactos();
                }
                break;
        }
    }


    /**
     * Turns both buttons off and stores the choice, then lights the matching button and lock
     * image; nothing is saved here.
     */
    public void establece_bloqueo(boolean valor){
        desmarca_botones();
        contacto_bloqueado = valor;
        if (valor){
            iv_block_indi.setImageResource(R.mipmap.bt_indi_block_on);
            iv_candado.setImageResource(R.mipmap.individual_bloqueado);
        }else{
            iv_unblock_indi.setImageResource(R.mipmap.bt_indi_unblock_on);
            iv_candado.setImageResource(R.mipmap.individual_desbloqueado);
        }
    }


    public void desmarca_botones(){
        iv_block_indi.setImageResource(R.mipmap.bt_indi_block_off);
        iv_unblock_indi.setImageResource(R.mipmap.bt_indi_unblock_off);
    }


    /**
     * Finishing keeps a single contact list on the stack, and that list rebuilds itself from
     * scratch in FillList.
     */
    public void lanza_contactos(){
        Intent i = new Intent(this, ContactosActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back returns to ContactosActivity without saving any pending change.
        ADpps.onBackActivity(this, ContactosActivity.class, null);
    }
}
