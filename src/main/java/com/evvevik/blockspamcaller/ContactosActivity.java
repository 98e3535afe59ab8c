/*
 * Lists phone entries from the device contacts in a RecyclerView, each with a photo, a name and a
 * number with spaces removed. onCreate finds the list view and starts FillList. Its onPreExecute
 * shows a blocking progress dialog. doInBackground queries phones sorted by name and builds
 * Contacto items, getting each photo through getContactIDFromNumber and then openPhoto.
 * onPostExecute hands the items to RVAdapter and dismisses the dialog. Back returns to
 * AjustesActivity.
 */
package com.evvevik.blockspamcaller;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;

import com.evvevik.blockspamcaller.tool.Contacto;
import com.evvevik.blockspamcaller.tool.RVAdapter;
import com.solvefen.adpps.ADpps;
import com.solvefen.adpps.ActivityADpps;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Random;

public class ContactosActivity extends ActivityADpps {

    /**
     * Created in onPreExecute and dismissed in onPostExecute; the field lets both callbacks reach
     * the same dialog.
     */
    ProgressDialog pDialog;
    private RecyclerView rv;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactos);

        setBanner(R.id.hueco_banner);


        rv = (RecyclerView) findViewById(R.id.listi);
        new FillList().execute();


    }


    // Looks up the contact id for a phone number; falls back to a random id when none matches
    public long getContactIDFromNumber(String contactNumber, Context context) {
        String UriContactNumber = Uri.encode(contactNumber);
        long phoneContactID = new Random().nextInt();
        Cursor contactLookupCursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, UriContactNumber),
                new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID}, null, null, null);
        // When several contacts match the number, the loop keeps the id of the last row.
        while (contactLookupCursor.moveToNext()) {
            phoneContactID = contactLookupCursor.getLong(contactLookupCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
        }
        contactLookupCursor.close();
        return phoneContactID;

    }


    /**
     * Decodes the blob in the contact's Photo directory. It falls back to mini_default when the
     * query yields no row or reading throws. If the row exists but its blob is null, or the query
     * returns no cursor, the result is null.
     */
    public Bitmap openPhoto(long contactId) {
        Bitmap mini_bitmap = null;
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        Cursor cursor = this.getContentResolver().query(photoUri,
                new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    byte[] data = cursor.getBlob(0);
                    if (data != null) {
                        Bitmap full_bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                        return full_bitmap;
                    }
                } else {
                    mini_bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.mini_default);
                }
            } catch (Exception e) {
                mini_bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.mini_default);
            } finally {
                // Closes the cursor on every path, including the early return of the decoded
                // photo.
                cursor.close();
            }
        }
        return mini_bitmap;
    }





    /**
     * Its m list is written in doInBackground and read in onPostExecute, which AsyncTask runs on
     * the UI thread after the background work ends.
     */
    public class FillList extends AsyncTask<Void, Void, Void> {
        private ArrayList<Contacto> m;

        @Override
        protected Void doInBackground(Void... arg0) {
            Cursor phones = null;
            try{
                TelephonyManager tMgr = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                tMgr.getLine1Number();

                m = new ArrayList<Contacto>();



                ArrayList<String> listado_nombres_contactos = new ArrayList<String>();

                phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
                while (phones.moveToNext()) {
                    String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    Bitmap big_bitmap;
                    try{
                        // Any exception in the lookup or decoding falls back to big_default for
                        // this row only.
                        big_bitmap  = openPhoto(getContactIDFromNumber(phoneNumber, ContactosActivity.this));
                    } catch (Exception e) {
                        big_bitmap  = BitmapFactory.decodeResource(getResources(), R.mipmap.big_default);
                    }

                    // Trims the number, then drops every space character: " 600 123 456 " becomes
                    // "600123456". Other separators such as dashes stay.
                    String phone_dirty = phoneNumber.trim();
                    char[] telefono_char_array = phone_dirty.toCharArray();
                    String clean_phone = "";
                    for (int w=0; w<telefono_char_array.length; w++)
                    {
                        if (telefono_char_array[w] != ' ')
                        {
                            clean_phone += telefono_char_array[w];
                        }
                    }

                    try {
                        // The first row is always kept, since there is no earlier name to compare
                        // with.
                        if (listado_nombres_contactos.size() == 0) {
                            listado_nombres_contactos.add(name);
                            m.add(new Contacto(big_bitmap, name, clean_phone));

                        } else {

                            // Rows arrive sorted by DISPLAY_NAME, so comparing with the last kept
                            // name keeps only the first number of each name. Rows Ana/111, Ana/222
                            // and Bob/333 yield Ana/111 and Bob/333. Different contacts that share
                            // a name also collapse into one entry.
                            if (!name.equals(listado_nombres_contactos.get(listado_nombres_contactos.size() - 1))) {
                                listado_nombres_contactos.add(name);
                                m.add(new Contacto(big_bitmap, name, clean_phone));
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                phones.close();

            }catch (Exception e){
                // On a failure the remaining rows are skipped and the cursor is closed. Items
                // already added to m are still shown. If the failure comes before m is created, m
                // stays null.
                if (phones != null) phones.close();
            }





            return null;

        }



        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(ContactosActivity.this);
            pDialog.setIndeterminate(true);
            pDialog.setMessage("Loading...");
            // Not cancelable, so the user cannot dismiss the dialog and use the screen while the
            // list is still loading.
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Errors while building the adapter are swallowed so the dialog below is still
            // dismissed.
            try{
                // RVAdapter tiene los datos obtenido desde la AsyncTask
                RVAdapter adapter = new RVAdapter(m, ContactosActivity.this);

                // Añade el adaptador al recyclerview
                rv.setAdapter(adapter);


                // Añade el divisor entre cada item de la recyclerview
                rv.addItemDecoration(new
                        DividerItemDecoration(ContactosActivity.this,DividerItemDecoration.VERTICAL));
                // Orientación para la recyclerview
                LinearLayoutManager llm = new LinearLayoutManager(ContactosActivity.this);
                rv.setLayoutManager(llm);

            }catch (Exception e){
            }

            pDialog.dismiss();
            super.onPostExecute(result);
        }

    }


    @Override
    public void onBackPressed() {
        // Back returns to AjustesActivity through ADpps.onBackActivity.
        ADpps.onBackActivity(this, AjustesActivity.class, null);
    }
}
