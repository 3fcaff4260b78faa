/*
 * Holds a curve of (time, number) key frames along with the interpolator for its value type.
 * valueAt finds the two frames around a progress value and blends them, clamps to the first or
 * last value outside their range, and returns the caller's default when there are no frames.
 * valueAt assumes ascending times, while addKeyFrame only appends, so sort must run after
 * out-of-order additions.
 */
package com.torletro.cesar.media.particle;

import java.util.ArrayList;
import java.util.Collections;

public class KeyFrameSet<T> {
    public final ArrayList keyFrames;
    public final boolean loop;
    public final Interpolator interpolator;

    // Type values
    public enum ValueType { Int, Float, Long, Color }

    /**
     * time is in the same units as the progress passed to valueAt. value is returned as is when
     * clamped, so its boxed type must match the caller's cast.
     */
    public static class KeyFrame {
        public float time = 0.0f;
        public Number value;
    }

    public interface Interpolator<T> {
        T interpolate(float progress, T startValue, T endValue);
    }

    /**
     * Every set made here loops. Any other type gives null.
     */
    public static KeyFrameSet create(ValueType type) {
        if(ValueType.Int == type) {
            return new KeyFrameSet(true, new IntInterpolator());
        }

        if(ValueType.Float == type) {
            return new KeyFrameSet(true, new FloatInterpolator());
        }

        if(ValueType.Long == type) {
            return new KeyFrameSet(true, new LongInterpolator());
        }

        if(ValueType.Color == type) {
            return new KeyFrameSet(true, new ColorInterpolator());
        }

        return null;
    }

    public KeyFrameSet(boolean loop, Interpolator<Object> interpolator) {
        this.loop = loop;
        this.interpolator = interpolator;
        this.keyFrames = new ArrayList();
    }

    public final void addKeyFrame(float time, Number value) {
        KeyFrame keyFrame = new KeyFrame();
        keyFrame.time = time;
        keyFrame.value = value;
        keyFrames.add(keyFrame);
    }

    public final int size() {
        return keyFrames.size();
    }

    public final void clear() {
        keyFrames.clear();
    }

    public final void sort() {
        Collections.sort(keyFrames, new KeyFrameComparator(this));
    }

    public final T valueAt(float progress, T defaultValue) {
        Object ret = defaultValue;

        int size = keyFrames.size();

        if(size > 0) {
            float time = progress;
            // With looping and at least two frames, time past the last frame wraps around; for
            // example, a last time of 1.0 turns 2.5 into 0.5. The maxTime > 0 test stops the loop
            // from running forever.
            if(loop && size > 1) { // Repeat pattern
                float maxTime = ((KeyFrame)keyFrames.get(size - 1)).time;
                while(maxTime > 0.0f && time > maxTime) {
                    time -= maxTime;
                }
            }

            int i = 0;
            // i ends at the first frame whose time is at least the requested time.
            while(i < size && ((KeyFrame)keyFrames.get(i)).time < time) {
                ++i;
            }

            if(0 == i) {
                ret = ((KeyFrame)keyFrames.get(0)).value;
            } else if(size == i) {
                ret = ((KeyFrame)keyFrames.get(size - 1)).value;
            } else {
                // Frame i-1 lies strictly before the time and frame i at or after it, so timeRange
                // is positive. Example: frames (0.2, 10) and (0.6, 20) at time 0.3 give f = 0.25
                // and a result of 12.5.
                float timeRange = ((KeyFrame)keyFrames.get(i)).time - ((KeyFrame)keyFrames.get(i - 1)).time;
                float f = (time - ((KeyFrame)keyFrames.get(i - 1)).time) / timeRange;
                ret = interpolator.interpolate(f, ((KeyFrame)keyFrames.get(i - 1)).value, ((KeyFrame)keyFrames.get(i)).value);
            }
        }

        return (T) ret;
    }
}
