package com.evvevik.blockspamcaller.tool;

import android.graphics.Bitmap;

/**
 * One row of the contact list: photo, name and number without spaces.
 */
public class Contacto {

    private Bitmap foto;
    private String nombre, numero;

    public Contacto(Bitmap foto, String nombre, String numero) {
        this.foto = foto;
        this.nombre = nombre;
        this.numero = numero;
    }

    public Bitmap getFoto() {
        return foto;
    }

    public String getNombre() {
        return nombre;
    }

    public String getNumero() {
        return numero;
    }
}
