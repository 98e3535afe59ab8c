/*
 * Shows a full-screen card for an incoming call over the lock screen, then lets the user block the
 * caller or dismiss the card. onCreate reads the caller number and call kind from the intent
 * extras. It also loads the stored list of blocked unknown numbers and picks a lookup site and
 * parser index from the device locale, then starts hilo_lista_contactos. That background task
 * collects the phone's contact numbers and fetches a lookup page for the caller, parsing a name
 * out of it with WebElements. onPostExecute closes the screen for known contacts and otherwise
 * fills in the card. Blocking records the caller in default shared preferences under numbered keys
 * and ends the ringing call through reflection.
 */
package com.evvevik.blockspamcaller;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.evvevik.blockspamcaller.tool.WebElements;
import com.solvefen.adpps.ADpps;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class LlamadaInActivity extends Activity implements View.OnClickListener {

    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static Activity act_llamada;

    /**
     * Guards onClick so that only the first button press in this instance does anything; nothing
     * resets it.
     */
    private boolean pulsado;

    private TextView tv_numero_in, tv_txt_in;
    private LinearLayout fr_letrero_full;

    /**
     * Text sizes in pixels, derived from the screen width in onCreate: sizeFont is used for the
     * number and SizeFont2 for the message line.
     */
    public int sizeFont =0, SizeFont2 =0;

    public DisplayMetrics metrics;
    private ImageView iv_ventana, bt_block, bt_close, linea;
    /**
     * es_contacto is set by comprueba_contacto and es_web by the background lookup when it finds a
     * name; together they decide in onPostExecute whether the card appears and what it says.
     */
    private boolean es_contacto, es_web;
    /**
     * numerito and tipo_llamada come from the launching intent; tipo_llamada is compared with
     * "privado" and "desconocido" to choose colours, images and messages.
     */
    private String numerito = "", tipo_llamada = "", mensaje = "";
    /**
     * Assigned in doInBackground and read on the UI thread in onPostExecute, which runs only after
     * the task has finished.
     */
    ArrayList<String> numeros_cont;
    private WebElements busqueda = null;
    /**
     * Name found by the web lookup, wrapped in dashes when it is not empty.
     */
    String mensaje_aux="";
    /**
     * idi_act selects which WebElements parser reads the page (values 1 to 7) and is always set
     * together with URL_Idioma; num_desconocidos_bloqueados mirrors the stored count of blocked
     * unknown numbers.
     */
    private int idi_act = 0, num_desconocidos_bloqueados;
    private ArrayList<String> listado_desconocidos_bloqueados;
    private String URL_Idioma = "";

    @Override
    public void onAttachedToWindow() {
        // Mask and value are the same flags, so all four are switched on: the screen wakes, the
        // window shows above the lock screen, the keyguard is dismissed and the card goes full
        // screen.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_llamada_in);

        LinearLayout banner = (LinearLayout) findViewById(R.id.hueco_banner);
        // Añadimos el banner de pie de página
        ADpps.banner(this , banner);

        // Must run before the task starts, because doInBackground builds its request from
        // URL_Idioma and switches on idi_act.
        obtiene_idioma();

        act_llamada = this;

        pulsado = es_contacto = es_web = false;

        listado_desconocidos_bloqueados = new ArrayList<>();

        // The count says how many numbered des_bloqueado_N entries exist; when it is zero, loading
        // is skipped and the list stays empty.
        num_desconocidos_bloqueados = PreferenceManager.getDefaultSharedPreferences(this).getInt("num_desconocidos_bloqueados", 0);

        if(num_desconocidos_bloqueados > 0){
            inicia_lista_bloqueados(num_desconocidos_bloqueados);
        }

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Example: a 1080-pixel-wide screen gives 108 px for the number and 60 px for the message
        // (1080 / 18).
        sizeFont = metrics.widthPixels / 10;
        SizeFont2 = metrics.widthPixels / 18;

        tv_numero_in = (TextView) findViewById(R.id.tv_numero_in);
        tv_txt_in = (TextView) findViewById(R.id.tv_txt_in);

        linea = (ImageView) findViewById(R.id.iv_linea);
        bt_block = (ImageView) findViewById(R.id.bt_block_in);
        bt_close = (ImageView) findViewById(R.id.bt_close_in);
        iv_ventana = (ImageView) findViewById(R.id.iv_ventana);

        bt_close.setOnClickListener(this);
        bt_block.setOnClickListener(this);

        fr_letrero_full = (LinearLayout) findViewById(R.id.fr_letrero_full);

        // A missing bundle leaves both strings at their empty defaults. The "???" and
        // "desconocido" fallback applies only when an exception occurs, such as an extra that
        // fails the String cast.
        try{
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                numerito = (String) extras.get("numero_in");
                tipo_llamada = (String) extras.get("tipo_llamada");
            }
        }catch (Exception e){
            numerito = "???";
            tipo_llamada = "desconocido";
        }

        busqueda = new WebElements();

        // The contact scan and the network request run off the UI thread; the card stays hidden
        // until onPostExecute makes fr_letrero_full visible.
        new hilo_lista_contactos().execute();

    }

    /**
     * Maps the locale language to a lookup base address and the matching parser index. English is
     * split by country: US and CA use index 7 and other English regions use index 3. Any language
     * not listed also falls to index 7.
     */
    public void obtiene_idioma(){

        String lang = getResources().getConfiguration().locale.getLanguage();

        switch (lang){
            case "en":
                String pais = getResources().getConfiguration().locale.getCountry();
                if(pais.equals("US") || pais.equals("CA")) {
                    idi_act = 7;
                    URL_Idioma = "https://www.tellows.com/num/";
                }else{
                    idi_act = 3;
                    URL_Idioma = "https://www.unknownphone.com/search.php?num=";
                }
                break;
            case "es":
                idi_act = 1;
                URL_Idioma = "https://www.listaspam.com/busca.php?Telefono=";
                break;
            case "pt":
                idi_act = 2;
                URL_Idioma = "https://br.unknownphone.com/search.php?num=";
                break;
            case "de":
                idi_act = 4;
                URL_Idioma = "https://de.unknownphone.com/search.php?num=";
                break;
            case "it":
                idi_act = 5;
                URL_Idioma = "https://it.unknownphone.com/search.php?num=";
                break;
            case "fr":
                idi_act = 6;
                URL_Idioma = "https://fr.unknownphone.com/search.php?num=";
                break;
            default:
                idi_act = 7;
                URL_Idioma = "https://www.tellows.com/num/";
                break;
        }
    }

    /**
     * Rebuilds the list from des_bloqueado_1 up to des_bloqueado_num. A missing key yields "???"
     * instead of being skipped, so list positions keep matching the key numbers.
     */
    public void inicia_lista_bloqueados(int num){

        for (int i = 0; i < num; i++) {
            listado_desconocidos_bloqueados.add(i, PreferenceManager.getDefaultSharedPreferences(this).getString("des_bloqueado_" + (i+1), "???"));
        }
    }

    /**
     * Uses exact string equality against contact numbers that have only had spaces removed, so a
     * match depends on both numbers being written the same way. It only ever sets es_contacto to
     * true and never clears it.
     */
    public void comprueba_contacto(String numero){

        for (int i = 0; i < numeros_cont.size(); i++) {
            if(numeros_cont.get(i).equals(numero)) {
                es_contacto = true;
                break;
            }
        }
    }

    /**
     * Returns a colour name that aplica_estilo_fuente understands. Any other call kind gives an
     * empty string, which leaves the text colour unchanged.
     */
    public String obtiene_color(String tipo){
        String color = "";

        if(tipo.equals("privado")){
            color = "texto_amarillo";
        }else if(tipo.equals("desconocido")){
            if(es_web) color = "texto_rojo";
            else color = "texto_azul";
        }

        return color;
    }

    /**
     * Sets the card image, block button, message colour and divider line for the call kind: yellow
     * for private calls, red for unknown callers with a web match and blue for unknown callers
     * without one. Any other kind changes nothing and leaves mensaje empty.
     */
    public void establece_mensaje(String tipo){

        if(tipo.equals("privado")){
            iv_ventana.setImageResource(R.mipmap.cuadro_amarillo);
            bt_block.setImageResource(R.mipmap.bt_call_block_privates);
            tv_txt_in.setTextColor(getResources().getColor(R.color.texto_amarillo));
            mensaje = getResources().getString(R.string.mensaje_privado);
            linea.setImageResource(R.mipmap.linea_amarillo);
        }else{

            if(tipo.equals("desconocido")){
                if(es_web) {
                    iv_ventana.setImageResource(R.mipmap.cuadro_rojo);
                    bt_block.setImageResource(R.mipmap.bt_call_block);
                    tv_txt_in.setTextColor(getResources().getColor(R.color.texto_rojo));
                    mensaje =  getResources().getString(R.string.mensaje_desconocido);
                    linea.setImageResource(R.mipmap.linea_rojo);
                }else {
                    iv_ventana.setImageResource(R.mipmap.cuadro_azul);
                    bt_block.setImageResource(R.mipmap.bt_call_block);
                    tv_txt_in.setTextColor(getResources().getColor(R.color.texto_azul));
                    mensaje =  getResources().getString(R.string.mensaje_desconocido);
                    linea.setImageResource(R.mipmap.linea_azul);
                }
            }
        }
    }

    /**
     * Only "gruesa" loads a typeface from assets. The size is applied in raw pixels, and an
     * unrecognised colour name keeps the view's current colour.
     */
    public void aplica_estilo_fuente(Context con, String tipo, String color, TextView obj, String mens, float tam){

        if(tipo.equals("gruesa")) {
            Typeface fon_caca = Typeface.createFromAsset(con.getAssets(), "gruesa.otf");
            obj.setTypeface(fon_caca);
        }

        obj.setText(mens);

        obj.setTextSize(TypedValue.COMPLEX_UNIT_PX,tam);

        if(color.equals("blanco")){
            obj.setTextColor(getResources().getColor(R.color.blanco));
        }else if(color.equals("negro")){
            obj.setTextColor(getResources().getColor(R.color.negro));
        }else if(color.equals("gris")){
            obj.setTextColor(getResources().getColor(R.color.gris));
        }else if(color.equals("texto_azul")){
            obj.setTextColor(getResources().getColor(R.color.texto_azul));
        }else if(color.equals("texto_amarillo")){
            obj.setTextColor(getResources().getColor(R.color.texto_amarillo));
        }else if(color.equals("texto_rojo")){
            obj.setTextColor(getResources().getColor(R.color.texto_rojo));
        }
    }

    /**
     * Background contact scan and web lookup. Its results reach onPostExecute on the UI thread
     * through the activity's fields rather than through a return value.
     */
    public class hilo_lista_contactos extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            /////////////////////////////////////////////
            ///////LISTA TODOS LOS CONTACTOS/////////////
            /////////////////////////////////////////////
            Cursor puntero = null;
            try{
                numeros_cont = new ArrayList<>();

                // Queries all phone rows sorted by display name. A null cursor makes moveToNext
                // throw, which jumps to the catch below and leaves numeros_cont empty.
                puntero = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        null,
                        null,
                        ContactsContract.Contacts.DISPLAY_NAME + " ASC");

                while (puntero.moveToNext()) {

                    // Keeps only non-space characters; for example " 600 12 34 56" becomes
                    // "600123456" after the trim and the filter.
                    String dato = "", numero_s = puntero.getString(puntero.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim();

                    char[] cadena = numero_s.toCharArray();

                    for(int i = 0; i < cadena.length; i++){
                        if(cadena[i] != ' ') {
                            dato += cadena[i];
                        }
                    }

                    try {
                        if(numeros_cont.size() == 0){
                            numeros_cont.add(dato);
                        }else{

                            // Skips a number only when it equals the last one added, so duplicates
                            // are removed only when they sit next to each other in name order.
                            if(!dato.equals(numeros_cont.get(numeros_cont.size()-1)))
                                numeros_cont.add(dato);
                        }

                    }catch (Exception e){}
                }

                puntero.close();
            }catch (Exception exc){
                if (puntero != null) puntero.close();
            }

            //////////////////////////////////
            //////BUSCAMOS EN LA WEB//////////
            //////////////////////////////////

            try {

                // Appends the URL-encoded number to the locale's base address, with a 5-second
                // timeout. A timeout or parse failure is caught below and leaves es_web false.
                Document doc = Jsoup.connect(URL_Idioma+Uri.encode(numerito)).timeout(5000).get();

                // SI SE REALIZA CONEXION
                switch (idi_act) {
                    case 1:
                        mensaje_aux = busqueda.getNombreEmpresaESP(doc);
                        break;
                    case 2:
                        mensaje_aux = busqueda.getNombreEmpresaPOR(doc);
                        break;
                    case 3:
                        mensaje_aux = busqueda.getNombreEmpresaING(doc);
                        break;
                    case 4:
                        mensaje_aux = busqueda.getNombreEmpresaALE(doc);
                        break;
                    case 5:
                        mensaje_aux = busqueda.getNombreEmpresaITA(doc);
                        break;
                    case 6:
                        mensaje_aux = busqueda.getNombreEmpresaFRA(doc);
                        break;
                    case 7:
                        mensaje_aux = busqueda.getNombreEmpresaUSA_CAN(doc);
                        break;
                }
                // An empty result means no name was found. A found name becomes, for example, "-
                // Name -" and switches the card to its red variant.
                if(!mensaje_aux.equals("")) {
                    es_web = true;
                    mensaje_aux = "- "+mensaje_aux+" -";
                }
            }catch (Exception exc){
                exc.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            // Runs on the UI thread after doInBackground has returned, so numeros_cont is already
            // filled.
            comprueba_contacto(numerito);
            if(es_contacto){
                // Known contacts get no card; the activity closes without any user action.
                finish();
            }else{

                fr_letrero_full.setVisibility(View.VISIBLE);
                establece_mensaje(tipo_llamada);
                // The number is always shown in white at the larger size. The message line uses
                // the call kind's colour and shows either the fixed text from establece_mensaje or
                // the web name.
                aplica_estilo_fuente(LlamadaInActivity.this, "otra", "blanco",tv_numero_in, numerito.toUpperCase(), sizeFont);
                if(!es_web) aplica_estilo_fuente(LlamadaInActivity.this, "otra", obtiene_color(tipo_llamada), tv_txt_in, mensaje.toUpperCase(), SizeFont2);
                else if(es_web) aplica_estilo_fuente(LlamadaInActivity.this, "otra", obtiene_color(tipo_llamada), tv_txt_in, mensaje_aux.toUpperCase(), SizeFont2);
            }

            super.onPostExecute(unused);
        }
    }

    @Override
    public void onClick(View v) {

        boolean yaBloqueado = false;

        // The flag is set before the switch, so a press on either button locks out all later
        // presses.
        if(!pulsado) {

            pulsado = true;

            switch (v.getId()) {

                case R.id.bt_block_in:
                    // Unknown numbers are added to the stored list, while private calls only set a
                    // single flag. In both cases the ringing call is then ended.
                    if(!tipo_llamada.equals("privado")) {
                        for (int i = 0; i < listado_desconocidos_bloqueados.size(); i++) {
                            if (listado_desconocidos_bloqueados.get(i).equals(numerito)) {
                                yaBloqueado = true;
                                break;
                            }
                        }

                        if (!yaBloqueado) {
                            // The key number is the list size plus one, continuing the
                            // des_bloqueado_N sequence that inicia_lista_bloqueados reads. For
                            // example, with 3 stored numbers this writes des_bloqueado_4 and a
                            // count of 4. The in-memory list itself is not updated.
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("des_bloqueado_" + (listado_desconocidos_bloqueados.size() + 1), numerito).apply();
                            num_desconocidos_bloqueados++;
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("num_desconocidos_bloqueados", num_desconocidos_bloqueados).apply();
                        }

                        // Sets "nivel" to 2, and only on the unknown-number path.
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("nivel", 2).apply();
                    }else{
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("bloquea_privadas", true).apply();
                    }

                    //
                    // BLOQUEAMOS PARA SIEMPRE EL NUMERO
                    //
                    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

                    try {

                        // Reflection reaches the hidden getITelephony method on the
                        // TelephonyManager instance to end and silence the call. Any failure is
                        // printed, and this path does not finish the activity.
                        Class c = Class.forName(tm.getClass().getName());
                        Method m = c.getDeclaredMethod("getITelephony");
                        m.setAccessible(true);
                        ITelephony telephonyService = (ITelephony) m.invoke(tm); // Get the internal ITelephony object
                        telephonyService.endCall(); // End call if it's ringing
                        telephonyService.silenceRinger(); // Mute the ringer

                    } catch (Throwable e) { // Many things can go wrong with reflection calls
                        e.printStackTrace();
                    }

                    break;

                case R.id.bt_close_in:

                    finish();

                    break;
            }
        }
    }

    /**
     * Back closes the card without blocking the caller.
     */
    @Override
    public void onBackPressed() { finish(); }
}
