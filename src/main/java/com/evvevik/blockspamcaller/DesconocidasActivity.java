/*
 * Lets the user pick one of three levels and saves the choice. onCreate reads "nivel" (default 1)
 * from the default SharedPreferences and shows it through establece_nivel. Tapping a level button
 * only changes the in-memory value and the images. The done button writes the value back and
 * returns to AjustesActivity, while Back leaves through ADpps.onBackActivity without saving.
 */
package com.evvevik.blockspamcaller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.solvefen.adpps.ADpps;
import com.solvefen.adpps.ActivityADpps;

public class DesconocidasActivity extends ActivityADpps implements View.OnClickListener {

    private ImageView iv_nivel1, iv_nivel2, iv_nivel3, iv_explica_lvl, iv_done_desconocidas;

    /**
     * Current selection, normally 1 to 3; it is written to preferences only when done is tapped.
     */
    private int nivel;

    /**
     * One-shot guard for the done button, so a double tap cannot save and launch AjustesActivity
     * twice.
     */
    private boolean pulsado;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desconocidas);

        setBanner(R.id.hueco_banner);

        nivel = PreferenceManager.getDefaultSharedPreferences(this).getInt("nivel", 1);

        pulsado = false;

        iv_nivel1 = (ImageView) findViewById(R.id.iv_nivel1);
        iv_nivel2 = (ImageView) findViewById(R.id.iv_nivel2);
        iv_nivel3 = (ImageView) findViewById(R.id.iv_nivel3);
        iv_done_desconocidas = (ImageView) findViewById(R.id.iv_done_desconocidas);
        iv_explica_lvl = (ImageView) findViewById(R.id.iv_explica_lvl);

        iv_nivel1.setOnClickListener(this);
        iv_nivel2.setOnClickListener(this);
        iv_nivel3.setOnClickListener(this);
        iv_done_desconocidas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!pulsado){

                    pulsado = true;
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(DesconocidasActivity.this).edit();
                    // apply writes to disk asynchronously, but the in-memory preferences already
                    // hold the value, so the next screen reading "nivel" sees it.
                    editor.putInt("nivel", nivel).apply();
                    lanza_ajustes();
                }
            }
        });

        establece_nivel(nivel);
    }


    /**
     * Turns all three buttons off first, then lights the chosen one and swaps the explanation
     * image. A value outside 1..3 leaves every button off and keeps nivel unchanged. For example,
     * a stored 4 shows no selection and is saved back as 4.
     */
    public void establece_nivel(int n1){
        desmarca_imagenes_niveles();
        switch (n1){
            case 1:
                nivel = 1;
                iv_nivel1.setImageResource(R.mipmap.lvl_verde_on);
                iv_explica_lvl.setImageResource(R.mipmap.txt_verde);
                break;
            case 2:
                nivel = 2;
                iv_nivel2.setImageResource(R.mipmap.lvl_naranja_on);
                iv_explica_lvl.setImageResource(R.mipmap.txt_naranja);
                break;
            case 3:
                nivel = 3;
                iv_nivel3.setImageResource(R.mipmap.lvl_rojo_on);
                iv_explica_lvl.setImageResource(R.mipmap.txt_rojo);
                break;
        }
    }


    public void desmarca_imagenes_niveles(){
        iv_nivel1.setImageResource(R.mipmap.lvl_verde_off);
        iv_nivel2.setImageResource(R.mipmap.lvl_naranja_off);
        iv_nivel3.setImageResource(R.mipmap.lvl_rojo_off);
    }



    /**
     * Only the three level buttons reach this method; done has its own listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_nivel1:
                establece_nivel(1);
                break;
            case R.id.iv_nivel2:
                establece_nivel(2);
                break;
            case R.id.iv_nivel3:
                establece_nivel(3);
                break;
        }
    }


    public void lanza_ajustes(){
        Intent i = new Intent(this, AjustesActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        ADpps.onBackActivity(this, AjustesActivity.class, null);
    }
}
