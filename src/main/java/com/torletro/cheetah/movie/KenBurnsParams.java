/*
 * A keyframe of type 0 at a time position holding a Ken Burns transform: x/y position,
 * width/height, rotation, opacity, ease-in and ease-out flags and strengths, and an enabled flag.
 * Every boxed field uses null for "not set", and the getters swap in defaults: 0.5 for position
 * and size, 0 for rotation, 1 for opacity, and false or 0 for easing. The is...Valid checks need a
 * field to be set and finite, which the getters never check. equals compares the raw fields, null
 * included, through the null-tolerant helpers. hashCode covers only the position and the transform
 * fields.
 */
package com.torletro.cheetah.movie;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class KenBurnsParams extends Effect2 implements Cloneable {

    public KenBurnsParams(float time) {
        this.position = time;
        this.keyFrameType = 0;
        this.easeInEnabled = false;
        this.easeInStrength = 0.0f;
        // The out-easing copies the in-easing values just assigned, so both sides start disabled
        // with strength 0.
        this.easeOutEnabled = this.easeInEnabled;
        this.easeOutStrength = this.easeInStrength;
    }

    public KenBurnsParams(float time, float x, float y, float w, float h, float r, float o) {
        // After this(time) the keyframe type and default easing are already set, and only the
        // transform values are added here.
        this(time);
        this.positionX = x;
        this.positionY = y;
        this.width = w;
        this.height = h;
        this.rotation = r;
        this.opacity = o;
        this.easeInEnabled = false;
        this.easeInStrength = 0.0f;
        this.easeOutEnabled = this.easeInEnabled;
        this.easeOutStrength = this.easeInStrength;
    }

    public KenBurnsParams(float time, float x, float y, float w, float h, float r, float o, boolean easeInEnabled, float easeInStrength, boolean easeOutEnabled, float easeOutStrength) {
        this(time);
        this.positionX = x;
        this.positionY = y;
        this.width = w;
        this.height = h;
        this.rotation = r;
        this.opacity = o;
        this.easeInEnabled = easeInEnabled;
        this.easeInStrength = easeInStrength;
        this.easeOutEnabled = easeOutEnabled;
        this.easeOutStrength = easeOutStrength;
    }

    /**
     * Returns true when both are null or when one non-null value equals the other. (TRUE, null) is
     * false because both equals calls fail.
     */
    public static boolean booleansEqual(Boolean value1, Boolean value2) {
        return (value1 == null && value2 == null)
                || (value1 != null && value1.equals(value2))
                || (value2 != null && value2.equals(value1));
    }

    /**
     * The callers pass Float values, and Float.equals compares bit patterns, so NaN equals NaN
     * while 0.0f and -0.0f differ.
     */
    public static boolean numbersEqual(Number value1, Float value2) {
        return (value1 == null && value2 == null)
                || (value1 != null && value1.equals(value2))
                || (value2 != null && value2.equals(value1));
    }

    public final KenBurnsParams copy() {
        try {
            return (KenBurnsParams)super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public final Boolean getEaseInEnabled() {
        // The stored null maps to false, so callers always get a non-null Boolean.
        return this.easeInEnabled != null ? this.easeInEnabled : false;
    }

    public final void setEaseInEnabled(boolean enabled) {
        this.easeInEnabled = enabled;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof KenBurnsParams)) {
            return false;
        }

        KenBurnsParams other = (KenBurnsParams)o;
        // The position is compared with ==, so two NaN positions are never equal. Raw fields are
        // compared, so an unset x and an explicit 0.5 differ even though getPositionX returns 0.5
        // for both.
        return  this.position == other.position &&
                numbersEqual(positionX, other.positionX) &&
                numbersEqual(positionY, other.positionY) &&
                numbersEqual(width, other.width) &&
                numbersEqual(height, other.height) &&
                numbersEqual(rotation, other.rotation) &&
                numbersEqual(opacity, other.opacity) &&
                booleansEqual(easeInEnabled, other.easeInEnabled) &&
                numbersEqual(easeInStrength, other.easeInStrength) &&
                booleansEqual(easeOutEnabled, other.easeOutEnabled) &&
                numbersEqual(easeOutStrength, other.easeOutStrength) &&
                booleansEqual(kenBurnsEnabled, other.kenBurnsEnabled);

    }

    @SerializedName("easeInStrength")
    private Float easeInStrength = null;

    public final Float getEaseInStrength() {
        return this.easeInStrength != null ? this.easeInStrength : 0.0f;
    }

    public final Boolean getEaseOutEnabled() {
        return this.easeOutEnabled != null ? this.easeOutEnabled : false;
    }

    @SerializedName("easeOutEnabled")
    private Boolean easeOutEnabled = null;

    public final Float getEaseOutStrength() {
        return this.easeOutStrength != null ? this.easeOutStrength : 0.0f;
    }

    @SerializedName("easeOutStrength")
    private Float easeOutStrength = null;

    @Override
    public final int hashCode() {
        // Easing and the Ken Burns flag are left out of the hash. Objects that are equal under the
        // wider comparison in equals still get the same hash, and null entries hash as 0.
        Object[] hashedValues = new Object[]{
                Float.valueOf(position),
                positionX,
                positionY,
                width,
                height,
                rotation,
                opacity
        };

        return Arrays.hashCode(hashedValues);
    }

    public final Float getOpacity() {
        // An unset opacity reads as 1.
        return opacity == null ? 1f : opacity.floatValue();
    }

    public final Float getPositionX() {
        return positionX == null ? 0.5f : positionX.floatValue();
    }

    public final Float getPositionY() {
        return positionY == null ? 0.5f : positionY.floatValue();
    }

    public final Float getRotation() {
        return rotation == null ? 0.0f : rotation.floatValue();
    }

    public final Float getHeight() {
        return height == null ? 0.5f : height.floatValue();
    }

    public final Float getWidth() {
        return width == null ? 0.5f : width.floatValue();
    }

    /**
     * True whenever a rotation has been stored, even an explicit 0.
     */
    public final boolean hasRotation() {
        return rotation != null;
    }

    /**
     * The stored value must be present, not NaN and not infinite, while getOpacity alone would
     * hide a null behind 1.
     */
    public final boolean isOpacityValid() {
        return opacity != null && !opacity.isNaN() && !opacity.isInfinite();
    }

    public final boolean isPositionValid() {
        return positionX != null && !positionX.isNaN() && !positionX.isInfinite()
                && positionY != null && !positionY.isNaN() && !positionY.isInfinite();
    }

    public final boolean isSizeValid() {
        return width != null && !width.isNaN() && !width.isInfinite()
                && height != null && !height.isNaN() && !height.isInfinite();
    }

    public final void setKenBurnsEnabled(boolean enabled) {
        kenBurnsEnabled = enabled;
    }

    /** Sets the opacity and returns these params, so a keyframe can be built in one expression. */
    public final KenBurnsParams setOpacity(Float opacity) {
        this.opacity = opacity;
        return this;
    }

    /**
     * Passing null clears a coordinate, and getPositionX/Y then fall back to 0.5.
     */
    public final void setPosition(Float left, Float top) {
        this.positionX = left;
        this.positionY = top;
    }

    public final void setRotation(Float rotation) {
        this.rotation = rotation;
    }

    public final void setSize(Float width, Float height) {
        this.width = width;
        this.height = height;
    }

    @SerializedName("x")
    private Float positionX = null;
    @SerializedName("y")
    private Float positionY = null;
    @SerializedName("w")
    private Float width = null;
    @SerializedName("h")
    private Float height = null;
    @SerializedName("r")
    private Float rotation = null;
    @SerializedName("o")
    private Float opacity = null;
    /**
     * Unlike the other boxed fields this one starts as false rather than null.
     */
    @SerializedName("isKanBurns")
    private Boolean kenBurnsEnabled = false;
    @SerializedName("easeInEnabled")
    private Boolean easeInEnabled;
}
