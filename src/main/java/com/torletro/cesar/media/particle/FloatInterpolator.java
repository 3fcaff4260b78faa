/*
 * Linear blend: for example, progress 0.25 between 2 and 6 gives 2 + 0.25 × 4 = 3.
 */
package com.torletro.cesar.media.particle;

public class FloatInterpolator implements KeyFrameSet.Interpolator {
    @Override
	public final Object interpolate(float progress, Object start, Object end) {
        Float startValue = (Float)start;
        Float endValue = (Float)end;
        return Float.valueOf(startValue.floatValue()
                + progress * (endValue.floatValue() - startValue.floatValue()));
    }
}
