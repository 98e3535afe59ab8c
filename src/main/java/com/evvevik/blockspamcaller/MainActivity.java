/*
 * Entry screen with a single start image. The first tap opens MenuActivity and finishes this
 * screen, so it is not kept behind the menu; pressing back here is handed to ADpps.exitApp.
 */
package com.evvevik.blockspamcaller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solvefen.adpps.ADpps;
import com.solvefen.adpps.MainADpps;

public class MainActivity extends MainADpps {

    private ImageView iv_start;
    private boolean pulsado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setBanner(R.id.hueco_banner);

        pulsado = false;

        iv_start = (ImageView) findViewById(R.id.iv_start);

        iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores repeated taps made before the activity has finished.
                if(!pulsado){
                    pulsado = true;
                    lanza_menu();
                }
            }
        });
    }

    public void lanza_menu(){
        startActivity(new Intent(this, MenuActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        ADpps.exitApp(this);
    }
}
