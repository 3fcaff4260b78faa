/*
 * Modes for combining paths or layers, from none to difference.
 */
package com.torletro.cesar.media.motionGraphics;

public enum MergeMode {
    MM_NONE,
    MM_ADD,
    MM_SUBTRACT,
    MM_INTERSECT,
    MM_LIGHTEN,
    MM_DARKEN,
    MM_DIFFERENCE
}
