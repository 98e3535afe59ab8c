/*
 * Lets the user choose whether calls with no caller number are blocked, kept in the shared
 * preference "bloquea_privadas". The two toggle images change only the in-memory choice, through
 * establece_bloqueo. The value is written to preferences only when the done image is tapped; that
 * tap then opens AjustesActivity and closes this screen. Leaving with back goes to AjustesActivity
 * without saving.
 */
package com.evvevik.blockspamcaller;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.solvefen.adpps.ADpps;
import com.solvefen.adpps.ActivityADpps;

public class PrivadasActivity extends ActivityADpps implements View.OnClickListener {

    private ImageView iv_block_privadas, iv_unblock_privadas, iv_done_privadas;
    /**
     * pulsado stops a second tap on the done image from saving and launching the settings screen
     * twice. bloquea_privadas holds the choice that has not been saved yet.
     */
    private boolean pulsado,bloquea_privadas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privadas);
        setBanner(R.id.hueco_banner);
        // Starts from the saved choice, or false when nothing has been stored yet.
        bloquea_privadas = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bloquea_privadas",false);
        pulsado = false;
        //iniciacomponentes
        iv_block_privadas = (ImageView) this.findViewById(R.id.iv_block_privadas);
        iv_unblock_privadas = (ImageView) this.findViewById(R.id.iv_unblock_privadas);
        iv_done_privadas = (ImageView) this.findViewById(R.id.iv_done_privadas);
        //listeners
        iv_done_privadas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!pulsado){
                    pulsado = true;
                    PreferenceManager.getDefaultSharedPreferences(PrivadasActivity.this).edit().putBoolean("bloquea_privadas",bloquea_privadas).apply();
                    lanza_ajustes();
                }

            }
        });
        iv_block_privadas.setOnClickListener(this);
        iv_unblock_privadas.setOnClickListener(this);
        //acciones
        establece_bloqueo(bloquea_privadas);
    }

    /**
     * Clears both images to their off state first, so exactly one of the two shows as on after
     * each call.
     */
    public void establece_bloqueo(boolean bloquear) {
        desmarca_botones();
        bloquea_privadas = bloquear;
        if(bloquear){
            iv_block_privadas.setImageResource(R.mipmap.block_on);
        }else{
            iv_unblock_privadas.setImageResource(R.mipmap.unblock_on);
        }
    }

    public void desmarca_botones() {
        iv_block_privadas.setImageResource(R.mipmap.block_off);
        iv_unblock_privadas.setImageResource(R.mipmap.unblock_off);
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_block_privadas:
                establece_bloqueo(true);
                break;
            case R.id.iv_unblock_privadas:
                establece_bloqueo(false);
                break;
        }
    }

    public void lanza_ajustes(){
        Intent i = new Intent(PrivadasActivity.this, AjustesActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Back leaves without writing bloquea_privadas, so toggles made on this screen are dropped.
     */
    public void onBackPressed() {
        ADpps.onBackActivity(this,AjustesActivity.class,null);
    }
}
