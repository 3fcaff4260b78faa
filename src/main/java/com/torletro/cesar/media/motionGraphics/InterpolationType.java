/*
 * Ways a keyframe's value changes between keyframes: hold, linear, Bezier.
 */
package com.torletro.cesar.media.motionGraphics;

public enum InterpolationType {
    IT_HOLD,
    IT_LINEAR,
    IT_BEZIER
}
