package com.solvefen.adpps;

/**
 * Stand-in for the ad library's base of the launcher screen; it behaves as ActivityADpps.
 */
public class MainADpps extends ActivityADpps {
}
