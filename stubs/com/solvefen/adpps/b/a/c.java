package com.solvefen.adpps.b.a;

/**
 * Stand-in for one of the ad library's key interfaces that Claves implements.
 */
public interface c {
    String tapjoy_sdk_key();
}
