package com.solvefen.adpps.b.a;

/**
 * Stand-in for one of the ad library's key interfaces that Claves implements.
 */
public interface f {
    String placement_id();
}
