package com.solvefen.adpps.b.a;

/**
 * Stand-in for one of the ad library's key interfaces that Claves implements.
 */
public interface e {
    String fb_placement_id_banner();

    String fb_placement_id_interstitial();

    String fb_test_device();
}
