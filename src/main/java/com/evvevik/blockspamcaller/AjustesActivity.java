/*
 * Settings hub with three image buttons. Each one opens a different screen and finishes this one,
 * so only the destination stays on the back stack. One click listener is shared by all three
 * buttons and routes by view id. A one-shot flag drops every tap after the first, and Back goes to
 * MenuActivity through ADpps.onBackActivity.
 */
package com.evvevik.blockspamcaller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solvefen.adpps.ADpps;
import com.solvefen.adpps.ActivityADpps;

public class AjustesActivity extends ActivityADpps implements View.OnClickListener {

    private ImageView iv_bt1_settings, iv_bt2_settings, iv_bt3_settings;

    /**
     * Set on the first tap and never cleared; every route finishes the activity, so a new instance
     * starts with it false again.
     */
    private boolean pulsado;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ajustes);

        // Hands the hueco_banner container id to the inherited setBanner.
        setBanner(R.id.hueco_banner);


        pulsado = false;


        iv_bt1_settings = (ImageView) findViewById(R.id.iv_bt1_settings);
        iv_bt2_settings = (ImageView) findViewById(R.id.iv_bt2_settings);
        iv_bt3_settings = (ImageView) findViewById(R.id.iv_bt3_settings);

        iv_bt1_settings.setOnClickListener(this);
        iv_bt2_settings.setOnClickListener(this);
        iv_bt3_settings.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Stops a quick double tap from starting two activities before finish takes effect.
        if (!pulsado) {

            pulsado = true;

            switch (view.getId()) {
                case R.id.iv_bt1_settings:
                    lanza_desconocidas();
                    break;
                case R.id.iv_bt2_settings:
                    lanza_privadas();
                    break;
                case R.id.iv_bt3_settings:
                    lanza_contactos();
                    break;
            }
        }
    }


    public void lanza_desconocidas() {
        Intent i = new Intent(this, DesconocidasActivity.class);
        startActivity(i);
        finish();
    }

    public void lanza_privadas() {
        Intent i = new Intent(this, PrivadasActivity.class);
        startActivity(i);
        finish();
    }

    public void lanza_contactos() {
        Intent i = new Intent(this, ContactosActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        ADpps.onBackActivity(this, MenuActivity.class, null);
    }
}
