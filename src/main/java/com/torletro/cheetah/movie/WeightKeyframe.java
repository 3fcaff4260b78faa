package com.torletro.cheetah.movie;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Volume keyframe (type 3) of a clip's "volume" track: the gain at a position of the source, with
 * the same time in microseconds. Enabled and valid keyframes become points of the audio curve.
 */
public class WeightKeyframe extends Effect2 implements Cloneable {
    @SerializedName("weight")
    private Float weight = null;

    @SerializedName("timeUs")
    private long timeUs;

    @SerializedName("enabled")
    private boolean enabled = true;

    public WeightKeyframe(float position) {
        this.position = position;
        this.keyFrameType = 3;
    }

    public final WeightKeyframe copy() {
        try {
            return (WeightKeyframe) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public final Float getValue() {
        return weight;
    }

    public final void setWeight(float weight) {
        this.weight = weight;
    }

    public final long getTimeUs() {
        return timeUs;
    }

    public final void setTimeUs(long timeUs) {
        this.timeUs = timeUs;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** A keyframe without a finite weight is stored but not heard. */
    public final boolean isValid() {
        return weight != null && !weight.isNaN() && !weight.isInfinite();
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof WeightKeyframe)) {
            return false;
        }
        WeightKeyframe other = (WeightKeyframe) o;
        return this.position == other.position && this.timeUs == other.timeUs
                && this.enabled == other.enabled && java.util.Objects.equals(weight, other.weight);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Float.valueOf(position), weight, timeUs, enabled});
    }
}
