package com.solvefen.adpps.b.a;

/**
 * Stand-in for one of the ad library's key interfaces that Claves implements.
 */
public interface d {
    String appID();

    String developerID();
}
