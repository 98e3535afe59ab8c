/*
 * Holds the app's custom permission name as a string constant inside a nested permission class.
 */
package com.evvevik.blockspamcaller;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "com.evvevik.blockspamcaller.permission.C2D_MESSAGE";
  }
}
