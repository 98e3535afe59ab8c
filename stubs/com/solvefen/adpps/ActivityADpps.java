package com.solvefen.adpps;

import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad library's base screen: an AppCompat activity whose banner slot is handed
 * to ADpps.banner.
 */
public class ActivityADpps extends AppCompatActivity {

    public void setBanner(int idHueco) {
        ADpps.banner(this, (LinearLayout) findViewById(idHueco));
    }
}
