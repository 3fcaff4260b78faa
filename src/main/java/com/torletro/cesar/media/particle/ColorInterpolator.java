/*
 * Blends two packed ARGB colours one channel at a time and truncates each result. For example,
 * alpha 0 to 255 at progress 0.5 gives 127. Working channel by channel keeps a change in one byte
 * from carrying into the next.
 */
package com.torletro.cesar.media.particle;

import android.graphics.Color;

public class ColorInterpolator implements KeyFrameSet.Interpolator {
    @Override
	public final Object interpolate(float progress, Object start, Object end) {
        Integer startValue = (Integer)start;
        Integer endValue = (Integer)end;
        int a = (int)(Color.alpha(startValue.intValue())
                + progress * (Color.alpha(endValue.intValue()) - Color.alpha(startValue.intValue())));
        int r = (int)(Color.red(startValue.intValue())
                + progress * (Color.red(endValue.intValue()) - Color.red(startValue.intValue())));
        int g = (int)(Color.green(startValue.intValue())
                + progress * (Color.green(endValue.intValue()) - Color.green(startValue.intValue())));
        int b = (int)(Color.blue(startValue.intValue())
                + progress * (Color.blue(endValue.intValue()) - Color.blue(startValue.intValue())));
        return Integer.valueOf(Color.argb(a, r, g, b));
    }
}
