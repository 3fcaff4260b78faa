/*
 * Kinds of layer; AVLayer always reports LT_AV.
 */
package com.torletro.cesar.media.motionGraphics;

public enum LayerType {
    LT_NONE,
    LT_SHAPE,
    LT_TEXT,
    LT_AV
}
