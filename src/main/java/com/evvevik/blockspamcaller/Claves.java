/*
 * Returns fixed configuration strings through the methods it overrides. Aplicacion's @Register
 * annotation passes this class as clazz, and no shown code calls these methods directly. Every
 * method except one returns a constant string.
 */
package com.evvevik.blockspamcaller;

import com.solvefen.adpps.b.a.a;
import com.solvefen.adpps.b.a.b;
import com.solvefen.adpps.b.a.c;
import com.solvefen.adpps.b.a.d;
import com.solvefen.adpps.b.a.e;
import com.solvefen.adpps.b.a.f;
import com.solvefen.adpps.b.a.h;

public class Claves implements a, b, c, d, e, f, h {


    @Override
    public String applicationKey() {
        return "YOUR_APPLICATION_KEY";

    }


    @Override
    public String clientKey() {
        return "YOUR_CLIENT_KEY";
    }


    @Override
    public String classQuery() {
        return "v3_7_9Apps";
    }


    @Override
    public String bannerKey() {
        return 	"YOUR_ADMOB_BANNER_UNIT_ID";
    }

    @Override
    public String interstitialKey() {
        return "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    }

    @Override
    public String tapjoy_sdk_key() {
        return "YOUR_TAPJOY_SDK_KEY";
    }

    @Override
    public String appID() {
        return "YOUR_APP_ID";
    }

    @Override
    public String developerID() {
        return "YOUR_DEVELOPER_ID";
    }

    @Override
    public String fb_placement_id_banner(){
        return "YOUR_FB_BANNER_PLACEMENT_ID";
    }

    @Override
    public String fb_placement_id_interstitial(){
        return "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    }

    /**
     * The one method that returns null instead of a string, so any consumer of this value has to
     * handle null.
     */
    @Override
    public String fb_test_device() {
        return null;
    }

    @Override
    public String placement_id() {
        return "YOUR_PLACEMENT_ID";
    }

    @Override
    public String key_tappx() {
        return "YOUR_TAPPX_KEY";
    }

}
