package com.torletro.cesar.media.motionGraphics;

/**
 * A layer's keyframed transform sampled at one time (MotionTransform.evaluate): anchor point,
 * position and rotation (x, y, z), scale in percent (100 = 1.0) and opacity in percent (0..100).
 */
public class ComputedTransform {
    public final float[] anchorPoint = new float[3];
    public final float[] position = new float[3];
    public final float[] scale = new float[3];
    public final float[] rotation = new float[3];
    public final float[] opacity = new float[1];
}
