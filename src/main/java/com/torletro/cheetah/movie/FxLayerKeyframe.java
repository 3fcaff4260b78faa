/*
 * A keyframe for an effect layer, tagged type 4, at a position. It holds five effect values of any
 * Number type and a placement (centre, size, rotation) as nullable Floats. Getters for the
 * placement fill in defaults for unset values, the has methods tell whether usable values were
 * actually stored, and equals and hashCode compare the raw stored fields.
 */
package com.torletro.cheetah.movie;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class FxLayerKeyframe extends Effect2 implements Cloneable {

    /**
     * Null-safe equality: two nulls match, a single null never does, and Number boxes of different
     * classes differ, so Integer 1 does not equal Float 1.0 in these Number-typed fields.
     */
    public static boolean areNumbersEqual(Number number1, Number number2) {
        return (number1 == null && number2 == null)
                || (number1 != null && number1.equals(number2))
                || (number2 != null && number2.equals(number1));
    }

    @SerializedName("strength")
    private Number strength = null;
    @SerializedName("brightness")
    private Number brightness = null;
    @SerializedName("shadow")
    private Number shadow = null;
    @SerializedName("feather")
    private Number feather = null;
    @SerializedName("degree")
    private Number degree = null;
    @SerializedName("x")
    // Horizontal position of the filter center; 0.5 when unset.
    private Float positionX = null;
    @SerializedName("y")
    // Vertical position of the filter center; 0.5 when unset.
    private Float positionY = null;
    @SerializedName("w")
    // Width of the filter area; 1 when unset.
    private Float width = null;
    @SerializedName("h")
    // Height of the filter area; 1 when unset.
    private Float height = null;
    @SerializedName("r")
    // Rotation; 0 when unset.
    private Float rotation = null;

    public FxLayerKeyframe(final float position) {
        this.position = position;
        this.keyFrameType = 4;
    }

    /**
     * Shallow Object.clone; every field is an immutable box or a primitive, so the two keyframes
     * share no mutable state. Returns null only if cloning throws.
     */
    public final FxLayerKeyframe copy() {
        try {
            return (FxLayerKeyframe) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public final Number getBrightness() {
        return brightness;
    }

    public final Number getDegree() {
        return degree;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (!(obj instanceof FxLayerKeyframe)) {
            return false;
        }
        final FxLayerKeyframe keyfrm = (FxLayerKeyframe) obj;
        // Raw fields are compared, not getter results: an unset x and an explicit 0.5 read the
        // same through getPositionX, yet they make the keyframes unequal.
        return (position == keyfrm.position)
                && areNumbersEqual(strength, keyfrm.strength)
                && areNumbersEqual(brightness, keyfrm.brightness)
                && areNumbersEqual(shadow, keyfrm.shadow)
                && areNumbersEqual(feather, keyfrm.feather)
                && areNumbersEqual(degree, keyfrm.degree)
                && areNumbersEqual(positionX, keyfrm.positionX)
                && areNumbersEqual(positionY, keyfrm.positionY)
                && areNumbersEqual(width, keyfrm.width)
                && areNumbersEqual(height, keyfrm.height)
                && areNumbersEqual(rotation, keyfrm.rotation);
    }

    public final Number getFeather() {
        return feather;
    }

    public final Float getPositionX() {
        return positionX == null ? 0.5f : positionX;
    }

    public final Float getPositionY() {
        return positionY == null ? 0.5f : positionY;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Float.valueOf(position), strength, brightness, shadow, feather, degree, positionX, positionY, width, height, rotation});
    }

    public final float getRotation() {
        // Unboxes to a primitive float, unlike the other placement getters, which return Float.
        return rotation == null ? 0.0f : rotation;
    }

    public final Float getHeight() {
        return height == null ? 1.0f : height;
    }

    public final Float getWidth() {
        return width == null ? 1.0f : width;
    }

    public final Number getShadow() {
        return shadow;
    }

    public final Number getStrength() {
        return strength;
    }

    public final boolean hasPosition() {
        // Both coordinates must be stored and finite; x = 0.3 with y unset gives false, even
        // though getPositionY still returns 0.5.
        return (positionX != null && !positionX.isNaN() && !positionX.isInfinite())
                && (positionY != null && !positionY.isNaN() && !positionY.isInfinite());
    }

    public final boolean hasRotation() {
        // Checks only for null, so a stored NaN or infinite rotation still counts, unlike in
        // hasPosition and hasSize.
        return rotation != null;
    }

    public final boolean hasSize() {
        return (width != null && !width.isNaN() && !width.isInfinite())
                && (height != null && !height.isNaN() && !height.isInfinite());
    }
}
