/*
 * Holds ZERO, an int constant set to 0 in the static initializer.
 */
package com.torletro.uma.core;

public final class UMAConstants {
  private UMAConstants() {

  }

  public static final int ZERO;

  static {
    ZERO = 0;
    "0123456789ABCDEF".toCharArray();
  }
}
