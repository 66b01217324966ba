/*
 * Holds the app's custom permission name string as a compile-time constant.
 */
package com.galbeto.party;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.videochat.tere.permission.C2D_MESSAGE";
  }
}
