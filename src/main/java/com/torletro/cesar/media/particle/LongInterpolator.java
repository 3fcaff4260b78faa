/*
 * Linear blend of longs truncated toward zero: for example, 0.5 between 10 and 15 gives 12.5,
 * which becomes 12.
 */
package com.torletro.cesar.media.particle;

public class LongInterpolator implements KeyFrameSet.Interpolator {
    @Override
	public final Object interpolate(float progress, Object start, Object end) {
        Long startValue = (Long)start;
        Long endValue = (Long)end;
        return Long.valueOf((long)(startValue.longValue()
                + progress * (endValue.longValue() - startValue.longValue())));
    }
}
