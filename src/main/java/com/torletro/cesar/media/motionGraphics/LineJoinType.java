/*
 * Line join styles: miter, bevel or round corners.
 */
package com.torletro.cesar.media.motionGraphics;

public enum LineJoinType {
    LJT_MITER,
    LJT_BEVEL,
    LJT_ROUND
}
