/*
 * Line cap styles: flat, square or round ends.
 */
package com.torletro.cesar.media.motionGraphics;

public enum LineCapType {
    LCT_FLAT,
    LCT_SQUARE,
    LCT_ROUND
}
