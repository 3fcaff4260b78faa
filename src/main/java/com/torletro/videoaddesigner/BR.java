package com.torletro.videoaddesigner;

/**
 * The app's data-binding field ids. The layouts declare no variables, so there is only _all, the
 * id that stands for every field of a binding.
 */
public class BR {
  public static final int _all = 0;
}
