package com.torletro.cesar.media.motionGraphics;

/**
 * A layer's transform at one moment, as handed to child layers: anchor point, position and
 * rotation in script units (x, y, z), scale as a factor (1.0 = 100%).
 */
public class ItemTransform {
    public final float[] anchorPoint = new float[3];
    public final float[] position = new float[3];
    public final float[] scale = new float[3];
    public final float[] rotation = new float[3];
}
