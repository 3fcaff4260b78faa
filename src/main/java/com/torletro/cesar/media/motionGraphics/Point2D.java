/*
 * Mutable pair of float coordinates, both starting at zero.
 */
package com.torletro.cesar.media.motionGraphics;

public class Point2D {
    public float coordX = 0;
    public float coordY = 0;
}
