/*
 * A keyframe of type 1 holding one opacity at a time position. A null opacity means unset and
 * reads as 1.0, and equality and the hash use the position and the raw opacity.
 */
package com.torletro.cheetah.movie;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class OpacityValue extends Effect2 implements Cloneable {
    public OpacityValue(float time) {
        this.position = time;
        this.keyFrameType = 1;
    }

    public OpacityValue(float time, float opacity) {
        this(time);
        this.opacity = Float.valueOf(opacity);
    }

    public final OpacityValue copy() {
        try {
            return  (OpacityValue) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }

    }

    public final Float getOpacity() {
        return opacity == null ? 1.0f : opacity.floatValue();
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @SerializedName("o")
    private Float opacity = null;

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof OpacityValue)) {
            return false;
        }

        OpacityValue other = (OpacityValue) o;

        // A null opacity equals only another null, so an unset keyframe and an explicit 1.0 differ
        // even though getOpacity returns 1.0 for both.
        return  this.position == other.position &&
                ((opacity == null && other.opacity == null) ||
                (opacity != null && opacity.equals(other.opacity)) ||
                (other.opacity != null && other.opacity.equals(opacity)));

    }

    @Override
    public final int hashCode() {
        Object[] hashedValues = new Object[]{
            Float.valueOf(position),
            opacity
        };

        return Arrays.hashCode(hashedValues);
    }

    public final boolean hasValidOpacity() {
        // Requires a stored, finite value, which getOpacity does not check.
        return opacity != null && !opacity.isNaN() && !opacity.isInfinite();
    }

    public final void setOpacity(Float opacity) {
        this.opacity = opacity;
    }
}
