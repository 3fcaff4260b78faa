/*
 * A colour-adjustment keyframe at a position, tagged with keyframe type 5, whose eight settings
 * are boxed numbers that stay null when unset. equals and hashCode cover the position and all
 * eight settings but not the type tag, and copy gives a field-for-field clone.
 */
package com.torletro.cheetah.movie;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class ColorAdjustKeyframe extends Effect2 implements Cloneable {
    /**
     * Null-safe equality: two nulls match, a single null never does, and boxes of different
     * classes differ, so Integer 5 and Float 5.0 are unequal.
     */
    public static boolean areNumbersEqual(Number number1, Number number2) {
        return (number1 == null && number2 == null)
                || (number1 != null && number1.equals(number2))
                || (number2 != null && number2.equals(number1));
    }

    @SerializedName("aiColor")
    private Float aiColor;
    @SerializedName("brightness")
    private Integer brightness;
    @SerializedName("contrast")
    private Integer contrast;
    @SerializedName("saturation")
    private Float saturation;
    @SerializedName("hue")
    private Integer hue;
    @SerializedName("temperature")
    private Float temperature;
    @SerializedName("tint")
    private Float tint;
    @SerializedName("sharpness")
    private Integer sharpness;

    public ColorAdjustKeyframe(final float position) {
        this.position = position;
        this.keyFrameType = 5;
    }

    public final ColorAdjustKeyframe copy() {
        try {
            // Object.clone copies every field, and the boxed values are immutable, so neither
            // keyframe's values can be changed through the other. Returns null only if cloning
            // throws.
            return (ColorAdjustKeyframe) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public final Float getAiColor() {
        return aiColor;
    }

    public final Integer getBrightness() {
        return brightness;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (!(obj instanceof ColorAdjustKeyframe)) {
            return false;
        }
        final ColorAdjustKeyframe other = (ColorAdjustKeyframe) obj;
        return (position == other.position)
                && areNumbersEqual(aiColor, other.aiColor)
                && areNumbersEqual(brightness, other.brightness)
                && areNumbersEqual(contrast, other.contrast)
                && areNumbersEqual(saturation, other.saturation)
                && areNumbersEqual(hue, other.hue)
                && areNumbersEqual(temperature, other.temperature)
                && areNumbersEqual(tint, other.tint)
                && areNumbersEqual(sharpness, other.sharpness);
    }

    public final Integer getContrast() {
        return contrast;
    }

    public final Integer getHue() {
        return hue;
    }

    public final Float getSaturation() {
        return saturation;
    }

    @Override
    public final int hashCode() {
        // Hashes the same fields equals compares, with the position boxed so it can go into the
        // array; unset settings hash as null.
        return Arrays.hashCode(new Object[]{Float.valueOf(position), brightness, contrast, saturation, hue, temperature, tint, sharpness, aiColor});
    }

    public final Integer getSharpness() {
        return sharpness;
    }

    public final Float getTemperature() {
        return temperature;
    }

    public final Float getTint() {
        return tint;
    }
}
