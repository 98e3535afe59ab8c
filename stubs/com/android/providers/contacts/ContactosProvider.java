package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * does not have. Tests and the launcher register it with Robolectric.setupContentProvider. It
 * keeps the contacts given to insert (display_name, data1 for the number, data15 for the photo),
 * one contact per row, and answers the reads the app makes: the phone rows (Phone.CONTENT_URI),
 * the look-up by number (PhoneLookup.CONTENT_FILTER_URI/number) and a contact's photo row.
 */
public class ContactosProvider extends ContentProvider {

    private static final String[] COLUMNAS = {Contacts._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Contacts.Photo.PHOTO};

    private final List<ContentValues> contactos = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues fila = new ContentValues(values);
        fila.put(Contacts._ID, (long) contactos.size() + 1);
        contactos.add(fila);
        return ContentUris.withAppendedId(uri, fila.getAsLong(Contacts._ID));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> ruta = uri.getPathSegments();
        List<ContentValues> filas = new ArrayList<>();
        for (ContentValues fila : contactos) {
            if (ruta.get(0).equals("phone_lookup")) {
                if (!PhoneNumberUtils.compare(ruta.get(1), fila.getAsString(Phone.NUMBER))) continue;
            } else if (ruta.get(0).equals("contacts")) {
                // contacts/<id>/photo: the photo row of that contact, if it has a photo
                if (!ruta.get(1).equals(fila.getAsString(Contacts._ID)) || fila.get(Contacts.Photo.PHOTO) == null) continue;
            }
            filas.add(fila);
        }
        if (sortOrder != null) {
            final String[] orden = sortOrder.trim().split("\\s+");
            Comparator<ContentValues> porColumna = new Comparator<ContentValues>() {
                @Override
                public int compare(ContentValues a, ContentValues b) {
                    return String.valueOf(a.getAsString(orden[0])).compareTo(String.valueOf(b.getAsString(orden[0])));
                }
            };
            Collections.sort(filas, orden.length > 1 && orden[1].equalsIgnoreCase("DESC") ? Collections.reverseOrder(porColumna) : porColumna);
        }
        String[] columnas = projection != null ? projection : COLUMNAS;
        MatrixCursor cursor = new MatrixCursor(columnas);
        for (ContentValues fila : filas) {
            Object[] valores = new Object[columnas.length];
            for (int i = 0; i < columnas.length; i++) valores[i] = fila.get(columnas[i]);
            cursor.addRow(valores);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
