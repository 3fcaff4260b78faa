/*
 * Linear blend truncated toward zero: for example, 0.5 between 1 and 4 gives 2.5, which becomes 2.
 */
package com.torletro.cesar.media.particle;

public class IntInterpolator implements KeyFrameSet.Interpolator {
    @Override
	public final Object interpolate(float progress, Object start, Object end) {
        Integer startValue = (Integer)start;
        Integer endValue = (Integer)end;
        return Integer.valueOf((int)(startValue.intValue()
                + progress * (endValue.intValue() - startValue.intValue())));
    }
}
