/*
 * Decides, for each incoming call, whether to end it or to show LlamadaInActivity with the
 * caller's number. When the "servicio" preference is on, onIncomingCallStarted stores the number
 * and starts hilo_lista_contactos, which reads every phone number from the contacts provider in
 * the background. onPostExecute then matches the caller against that list and against the numbered
 * blocked-number preferences. It either ends the call through the ITelephony interface or launches
 * the call screen 1.5 seconds later. When the call ends or is missed, any open LlamadaInActivity
 * is finished.
 */
package com.evvevik.blockspamcaller.tool;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.evvevik.blockspamcaller.LlamadaInActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

public class CallReceiver extends PhonecallReceiver {


    private Context mi_ctx;
    private ArrayList<String> listado_contactos_bloqueados,listado_desconocidos_bloqueados;
    /**
     * Contact numbers with spaces removed. hilo_lista_contactos fills the list and
     * comprueba_contacto reads it.
     */
    ArrayList<String> numeros_cont;
    private boolean servicio;
    private boolean contacto_actual_bloqueado = false,
            desconocido_actual_bloqueado = false,
            privados_bloqueados = false;
    private int num_contactos_bloqueados,num_desconocidos_bloqueados;
    private String tipo_llamada="";
    private int nivel=0;
    private String numero_llamando="";
    private boolean es_contacto = false;
    /**
     * True only if the whole contacts query finished without an exception. The block rule treats
     * an unread contact list as if the caller were a contact.
     */
    private boolean contactos_leidos = false;

    @Override
    protected void onIncomingCallStarted(final Context ctx, String llamando, Date start) {
        mi_ctx = ctx;
        numero_llamando = llamando;
        // With the service preference off or unset, nothing is checked and the call is neither
        // ended nor shown.
        servicio = PreferenceManager.getDefaultSharedPreferences(mi_ctx).getBoolean("servicio",false);
        if(servicio){
            new hilo_lista_contactos().execute();
        }
    }

    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
    }

    /**
     * Closes the call screen through its static reference when a taken call ends. onMissedCall
     * does the same for a call that rang and stopped.
     */
    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
        if(LlamadaInActivity.act_llamada!=null){
            LlamadaInActivity.act_llamada.finish();
        }
    }

    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {

    }

    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {
        if(LlamadaInActivity.act_llamada!=null){
            LlamadaInActivity.act_llamada.finish();
        }
    }

    /**
     * Reads keys "tlf_bloqueado_1" up to "tlf_bloqueado_N"; with N = 3 it reads three keys. A
     * missing key yields the entry "???".
     */
    public ArrayList<String> inicia_lista_bloqueados(int num_bloqueados){
        ArrayList<String> bloqueados = new ArrayList<>();
        for (int z=0;z<num_bloqueados;z++){
            bloqueados.add(z,PreferenceManager.getDefaultSharedPreferences(mi_ctx).getString("tlf_bloqueado_"+(z+1),"???"));
        }
        return bloqueados;
    }

    public ArrayList<String> inicia_desconocidos_bloqueados(int nums_desco) {
        ArrayList<String> bloqueados = new ArrayList<>();
        for (int z=0;z<nums_desco;z++){
            bloqueados.add(z,PreferenceManager.getDefaultSharedPreferences(mi_ctx).getString("des_bloqueado_"+(z+1),"???"));
        }
        return bloqueados;
    }

    /**
     * A null number, which is how a private call arrives here, gives "privado". Every other number
     * gives "desconocido", contacts included.
     */
    public String obtiene_tipo_llamada(String llamando){
       if(llamando==null)return "privado";
       return "desconocido";
    }

    public class hilo_lista_contactos extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            Cursor phones = null;
            try {
                String s = "";
                numeros_cont = new ArrayList<>();
                // Rows come sorted by display name. The check below drops a number only when it
                // equals the previously kept entry, so repeated numbers that are not next to each
                // other are kept twice.
                phones = mi_ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,null,null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+" ASC");
                while (phones.moveToNext()) {
                    // Only spaces are removed: "600 12 34 56" becomes "600123456". Dashes,
                    // brackets and a country prefix stay, and matching against the caller is exact
                    // string equality.
                    char[] array_num = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim().toCharArray();//Tlfn.
                    for (int i=0;i<array_num.length;i++) {
                        if(array_num[i]!=' ')s+=array_num[i];
                    }
                    try {
                        if (numeros_cont.size()==0) {
                            numeros_cont.add(s);
                        } else {
                            if (!s.equals((numeros_cont.get(numeros_cont.size()-1)))) {
                                numeros_cont.add(s);
                            }
                        }
                    }catch (Exception e){}
                    s = "";
                }
                phones.close();
                // Not reached when any row throws, for example on a null NUMBER. In that case
                // contactos_leidos stays false and numeros_cont holds only the rows read so far.
                contactos_leidos = true;

            }catch (Exception e){
                if (phones != null) phones.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            comprueba_contacto(numero_llamando);
            // nivel defaults to 1. Above 1 the unknown-number list is also checked, and at 3 the
            // condition below ends every call whatever the lists hold.
            nivel = PreferenceManager.getDefaultSharedPreferences(mi_ctx).getInt("nivel",1);

            if(nivel>1){
                //1.   Prepara, si corresponde, lista de desconocidos
                listado_desconocidos_bloqueados = new ArrayList<>();
                // Same numbered key scheme as the contact list, with keys "des_bloqueado_1"
                // onward. A count of 0 leaves the list empty, so no match is possible.
                num_desconocidos_bloqueados = PreferenceManager.getDefaultSharedPreferences(mi_ctx).getInt("num_desconocidos_bloqueados",0);
                if(num_desconocidos_bloqueados>0){
                    listado_desconocidos_bloqueados = inicia_desconocidos_bloqueados(num_desconocidos_bloqueados);
                }
                for(int z=0;z<listado_desconocidos_bloqueados.size();z++){
                    if(listado_desconocidos_bloqueados.get(z).equals(numero_llamando)){
                        desconocido_actual_bloqueado = true;
                        break;
                    }
                }
            }
            //2.   Prepara la lista de números a bloquear
            listado_contactos_bloqueados = new ArrayList<>();
            num_contactos_bloqueados = PreferenceManager.getDefaultSharedPreferences(mi_ctx).getInt("num_contactos_bloqueados",0);
            if(num_contactos_bloqueados>0){
                listado_contactos_bloqueados=inicia_lista_bloqueados(num_contactos_bloqueados);
            }
            for(int z=0;z<listado_contactos_bloqueados.size();z++){
                if(listado_contactos_bloqueados.get(z).equals(numero_llamando)){
                    contacto_actual_bloqueado = true;
                    break;
                }
            }
            privados_bloqueados = PreferenceManager.getDefaultSharedPreferences(mi_ctx).getBoolean("bloquea_privadas",false);
            // Ends the call in any of four cases: a listed contact, a private call with private
            // blocking on, nivel 3, or a listed non-contact. When the contacts could not be read,
            // a number on the contact list still counts as a contact.
            if(((contacto_actual_bloqueado)&&(es_contacto||!contactos_leidos))||
                    ((privados_bloqueados)&&(numero_llamando==null))||(nivel==3)||
                    ((desconocido_actual_bloqueado)&&(!es_contacto))){
                //**BLOQUEA**
                TelephonyManager tm = (TelephonyManager) mi_ctx.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    // getITelephony is a non-public method of the TelephonyManager class, so it is
                    // found by reflection and made accessible. Any failure is caught and printed,
                    // and no call screen is shown in that case.
                    Class c = Class.forName(tm.getClass().getName());
                    Method m = c.getDeclaredMethod("getITelephony");
                    m.setAccessible(true);
                    com.android.internal.telephony.ITelephony telephonyService;
                    telephonyService = (ITelephony) m.invoke(tm); // Get the internal ITelephony object
                    telephonyService.endCall(); // Omitir llamada
                    telephonyService.silenceRinger(); // Silenciar llamada
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }else{
                tipo_llamada = obtiene_tipo_llamada(numero_llamando);

                //**MUESTRA INTERFAZ
                final Context ctx2 = mi_ctx;
                // A private call reaches the call screen with "PRIVATE" as its number and
                // "privado" as its type.
                final String numerito = numero_llamando==null?"PRIVATE":numero_llamando;
                Handler handler = new Handler();
                // The screen starts 1500 ms later through a Handler. FLAG_ACTIVITY_NEW_TASK lets
                // the receiver's context start an activity.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Intent intent = new Intent(ctx2, LlamadaInActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("numero_in",numerito);
                        intent.putExtra("tipo_llamada",tipo_llamada);
                        ctx2.startActivity(intent);
                    }
                }, 1500);
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Sets es_contacto on an exact match but never clears it, so within one receiver instance the
     * flag only goes from false to true.
     */
    public void comprueba_contacto(String llamando){
        for(int a=0;a<numeros_cont.size();a++){
            if(numeros_cont.get(a).equals(llamando)){
                es_contacto = true;
                break;
            }
        }
    }
}
