/*
 * Matte modes: none, alpha or inverted alpha, as AVLayer loads them.
 */
package com.torletro.cesar.media.motionGraphics;

public enum MatteType {
    MT_NONE,
    MT_ALPHA,
    MT_ALPHAINV
}
