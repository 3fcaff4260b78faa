/*
 * Holds the gain settings of one audio item: a flat gain, optional fade-in and fade-out ranges,
 * and a KeyFrameTimeline of time-to-gain keyframes. gainAt interpolates between keyframes and
 * falls back to the flat gain when the curve is empty. Any change to gain or the curve sets dirty,
 * and only clearDirty resets it, so a reader can detect changes by polling. Most accessors take
 * the shared ReentrantLock, while addPoint reads the keyframe set under the timeline's own monitor
 * before it locks. copy rebuilds the curve point by point through addPoint.
 */
package app.audio;

import glfx.param.KeyFrameTimeline;

import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class AudioFx {

    /**
     * Flat gain; gainAt returns it when the curve is empty, and getOutputGain reads it directly.
     */
    public double gain;
    /**
     * The four fade bounds are -1 when built with the one-argument constructor; otherwise each end
     * is its start plus the given length.
     */
    public long fadeInStart;
    public long fadeInEnd;
    public long fadeOutStart;
    public long fadeOutEnd;
    public final KeyFrameTimeline curve;
    public boolean muted;
    /**
     * True after construction and after any change to gain or keyframes; cleared only by
     * clearDirty.
     */
    public boolean dirty;
    /**
     * Guards gain, muted, dirty, enabled, prepared and the curve for the locked accessors.
     */
    public final ReentrantLock lock;
    public int effect;
    public boolean enabled;
    public boolean prepared;
    public int mode;

    /**
     * No fades and an empty curve, so gainAt returns gain until points are added.
     */
    public AudioFx(double gain) {
        this.curve = new KeyFrameTimeline();
        this.effect = 0;
        this.enabled = false;
        this.prepared = false;
        this.mode = 0;
        this.lock = new ReentrantLock();
        this.gain = gain;
        this.fadeInStart = -1L;
        this.fadeInEnd = -1L;
        this.fadeOutStart = -1L;
        this.fadeOutEnd = -1L;
        this.muted = false;
        this.dirty = true;
    }

    /**
     * Example: gain 0.8, fadeInStart 1000, fadeInLength 500 gives keyframes 1000 to 0.0 and 1500
     * to 0.8; fade-out adds its start at gain and its end at 0.0.
     */
    public AudioFx(double gain, long fadeInStart, long fadeInLength, long fadeOutStart, long fadeOutLength) {
        this.curve = new KeyFrameTimeline();
        this.effect = 0;
        this.enabled = false;
        this.prepared = false;
        this.mode = 0;
        this.lock = new ReentrantLock();
        this.gain = gain;
        this.fadeInStart = fadeInStart;
        this.fadeInEnd = fadeInStart + fadeInLength;
        this.fadeOutStart = fadeOutStart;
        this.fadeOutEnd = fadeOutStart + fadeOutLength;
        // A start of -1 or a length of 0 adds no keyframes for that fade, though the end fields
        // are still stored.
        if (this.fadeInStart != -1 && this.fadeInEnd != this.fadeInStart) {
            this.curve.putValue(Long.valueOf(this.fadeInStart), 0.0d);
            this.curve.putValue(Long.valueOf(this.fadeInEnd), gain);
        }
        if (this.fadeOutStart != -1 && this.fadeOutEnd != this.fadeOutStart) {
            this.curve.putValue(Long.valueOf(this.fadeOutStart), gain);
            this.curve.putValue(Long.valueOf(this.fadeOutEnd), 0.0d);
        }
        this.muted = false;
        this.dirty = true;
    }

    /**
     * dirty is set only if keyframes existed, so clearing an already empty curve reports no
     * change.
     */
    public final void resetCurve() {
        KeyFrameTimeline keyFrameTimeline = this.curve;
        this.lock.lock();
        try {
            if (keyFrameTimeline.size() > 0) {
                this.dirty = true;
            }
            keyFrameTimeline.clear();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * A point is dropped when a keyframe already exists one time unit before or after it. Example:
     * with a key at 100, addPoint(99, g) and addPoint(101, g) do nothing, while addPoint(100, g)
     * passes the check.
     */
    public final void addPoint(long j, double d) {
        Set<?> keySet;
        Set<?> keySet2;
        KeyFrameTimeline keyFrameTimeline = this.curve;
        // The key set is read under the timeline's monitor, not under this.lock.
        synchronized (keyFrameTimeline) {
            keySet = keyFrameTimeline.keyFrames.keySet();
        }
        if (!keySet.contains(Long.valueOf(j - 1))) {
            synchronized (keyFrameTimeline) {
                keySet2 = keyFrameTimeline.keyFrames.keySet();
            }
            if (!keySet2.contains(Long.valueOf(j + 1))) {
                KeyFrameTimeline keyFrameTimeline2 = this.curve;
                this.lock.lock();
                try {
                    if (keyFrameTimeline2.putValue(Long.valueOf(j), d)) {
                        keyFrameTimeline2.hashCode();
                        // dirty is set only when putValue returns true.
                        this.dirty = true;
                    }
                    if (keyFrameTimeline2.putValue(Long.valueOf(j + 0), d)) {
                        keyFrameTimeline2.hashCode();
                        this.dirty = true;
                    }
                    return;
                } finally {
                    this.lock.unlock();
                }
            }
        }
    }

    /**
     * Fade bounds are copied directly, but keyframes go through addPoint, so its neighbour rule
     * applies to the copy. muted, effect, enabled, prepared and mode keep the defaults from the
     * one-argument constructor.
     */
    public final AudioFx copy() {
        AudioFx audioFx = new AudioFx(this.gain);
        audioFx.fadeInStart = this.fadeInStart;
        audioFx.fadeInEnd = this.fadeInEnd;
        audioFx.fadeOutStart = this.fadeOutStart;
        audioFx.fadeOutEnd = this.fadeOutEnd;
        KeyFrameTimeline keyFrameTimeline = this.curve;
        // The copy's addPoint takes the copy's own lock, not this one.
        this.lock.lock();
        try {
            int size = keyFrameTimeline.size();
            for (int i = 0; i < size; i++) {
                audioFx.addPoint(((Long) keyFrameTimeline.getKeyAt(i)).longValue(), ((Double) keyFrameTimeline.getValue(i)).doubleValue());
            }
        } finally {
            this.lock.unlock();
        }
        return audioFx;
    }

    /**
     * sample gives the neighbouring keyframe values; when only one side exists, that value is
     * returned unchanged. Otherwise the result is linear: lower 0.0, upper 0.8 and fraction 0.25
     * give 0.0 + 0.25 × 0.8 = 0.2.
     */
    public final double gainAt(long j) {
        KeyFrameTimeline keyFrameTimeline = this.curve;
        this.lock.lock();
        try {
            if (keyFrameTimeline.size() == 0) {
                return this.gain;
            }
            KeyFrameTimeline.InterpolatedValue interpolatedValueSample = keyFrameTimeline.sample(j);
            Double dLowerValue = (Double) interpolatedValueSample.lowerValue;
            Double dUpperValue = (Double) interpolatedValueSample.upperValue;
            if (dLowerValue == null) {
                return dUpperValue;
            }
            if (dUpperValue == null) {
                return dLowerValue;
            }
            return dLowerValue.doubleValue() + (interpolatedValueSample.getFraction() * (dUpperValue.doubleValue() - dLowerValue.doubleValue()));
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * The curve is not consulted here; muted yields 0.0 whatever the gain.
     */
    public final double getOutputGain() {
        this.lock.lock();
        try {
            return this.muted ? 0.0d : this.gain;
        } finally {
            this.lock.unlock();
        }
    }

    public final int getCurveSize() {
        this.lock.lock();
        try {
            return this.curve.size();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * i indexes keyframes in the timeline's key order; getGain with the same i reads the value of
     * the same keyframe, as copy pairs them.
     */
    public final long getTime(int i) {
        this.lock.lock();
        try {
            return ((Long)this.curve.getKeyAt(i)).longValue();
        } finally {
            this.lock.unlock();
        }
    }

    public final double getGain(int i) {
        this.lock.lock();
        try {
            return ((Double)this.curve.getValue(i)).doubleValue();
        } finally {
            this.lock.unlock();
        }
    }

    public final boolean isPrepared() {
        this.lock.lock();
        try {
            return this.prepared;
        } finally {
            this.lock.unlock();
        }
    }

    public final boolean isEnabled() {
        this.lock.lock();
        try {
            return this.enabled;
        } finally {
            this.lock.unlock();
        }
    }

    public final void clearDirty() {
        this.lock.lock();
        try {
            this.dirty = false;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * dirty is set only if the value actually changes. Keyframes that the fade constructor built
     * from the old gain are left as they were.
     */
    public final void setGain(double d) {
        this.lock.lock();
        try {
            if (this.gain != d) {
                this.dirty = true;
            }
            this.gain = d;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Unlike setGain, this does not touch dirty.
     */
    public final void setEnabled(boolean enabled) {
        this.lock.lock();
        try {
            this.enabled = enabled;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * The identity shown is hashCode(), which AudioFx does not override.
     */
    @Override
    public final String toString() {
        return String.format("[AudioFX %d, gain %f, muted %b, fadeIn %d~%d, fadeOut %d~%d, Effect %s]", new Object[]{Integer.valueOf(hashCode()), Double.valueOf(this.gain), Boolean.valueOf(this.muted), Long.valueOf(this.fadeInStart), Long.valueOf(this.fadeInEnd), Long.valueOf(this.fadeOutStart), Long.valueOf(this.fadeOutEnd), Integer.valueOf(this.effect)});
    }
}
