/*
 * A mask keyframe of type 2 holding mask type, mode, centre, rotation, size, feather, an inverse
 * flag, a flip value and an optional mask file. The constructor fills most geometry fields, and
 * each getter maps null to a default. isComplete reports whether all nine boxed settings are
 * present. equals and hashCode use the same field set, which leaves out mode, flip and file. copy
 * is a shallow clone.
 */
package com.torletro.cheetah.movie;

import com.torletro.cesar.movie.Cut;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class MaskParams extends Effect2 implements Cloneable {

    public MaskParams(float time) {
        this.position = time;
        this.keyFrameType = 2;
        this.maskType = 0;
        // The centre starts at 1.0, the same default getCenterPositionX/Y use for null. A fresh
        // mask and one with a null centre therefore read alike, though equals tells them apart.
        this.centerPositionX = 1.0f;
        this.centerPositionY = 1.0f;
        this.rotation = 0.0f;
        this.sizeX = 0.5f;
        this.sizeY = 0.5f;
        this.feather = 0.0f;
        this.inverse = false;
    }

    /**
     * Equality also depends on class, so an Integer and a Float with the same numeric value are
     * never equal.
     */
    public static boolean numbersEqual(Number value1, Number value2) {
        return (value1 == null && value2 == null)
                || (value1 != null && value1.equals(value2))
                || (value2 != null && value2.equals(value1));
    }

    public final MaskParams copy() {
        try {
            return (MaskParams)super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @SerializedName("centerPositionX")
    private Float centerPositionX;
    @SerializedName("centerPositionY")
    private Float centerPositionY;

    public final float getCenterPositionX() {
        return centerPositionX == null ? 1.0f : centerPositionX;
    }

    public final float getCenterPositionY() {
        return centerPositionY == null ? 1.0f : centerPositionY;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof  MaskParams)) {
            return false;
        }

        MaskParams other = (MaskParams)o;
        // The inverse flag uses the same null-tolerant rule inline: both null, or either non-null
        // value equals the other.
        return position == other.position &&
                numbersEqual(maskType, other.maskType) &&
                numbersEqual(centerPositionX, other.centerPositionX) &&
                numbersEqual(centerPositionY, other.centerPositionY) &&
                numbersEqual(rotation, other.rotation) &&
                numbersEqual(sizeX, other.sizeX) &&
                numbersEqual(sizeY, other.sizeY) &&
                numbersEqual(feather, other.feather) &&
                ((inverse == null && other.inverse == null) ||
                                (inverse != null && inverse.equals(other.inverse)) ||
                                (other.inverse != null && other.inverse.equals(inverse)));

    }


    @SerializedName(value = "feather")
    private Float feather;

    public final float getFeather() {
        return feather == null ? 0.0f : feather;
    }

    @SerializedName("inverse")
    private Boolean inverse;

    public final boolean getInverse() {
        return inverse == null ? false : inverse;
    }

    public final String getMaskFile() {
        return maskFile;
    }

    @SerializedName("maskFile")
    private String maskFile = null;

    @Override
    public final int hashCode() {
        // The position is autoboxed to Float, and the hash covers the same fields as equals.
        Object[] hashedValues = new Object[]{
                position,
                maskType,
                centerPositionX,
                centerPositionY,
                sizeX,
                sizeY,
                rotation,
                feather,
                inverse
        };

        return Arrays.hashCode(hashedValues);
    }

    public final int getMaskFlip() {
        return this.maskFlip;
    }

    /**
     * A primitive starting at USER_ROTATION_0's int value, so it is never null and is not part of
     * isComplete.
     */
    @SerializedName("MaskFlip")
    private int maskFlip = Cut.UserRotation.USER_ROTATION_0.toInt();

    public final int getMaskMode() {
        // The field starts at 1 and the constructor leaves it alone, so a new mask reports mode 1.
        // setMaskMode(null) makes this return 0 and makes isComplete false.
        return maskMode == null ? 0 : maskMode;
    }

    @SerializedName("MaskMode")
    private Integer maskMode = 1;

    public final int getMaskType() {
        // The constructor sets 0, so a null type only comes from deserialization or
        // setMaskType(null).
        return maskType == null ? 0 : maskType;
    }

    @SerializedName("maskType")
    private Integer maskType;

    public final float getRotation() {
        return rotation == null ? 0.0f : rotation;
    }

    @SerializedName("rotation")
    private Float rotation;

    public final float getSizeX() {
        return sizeX == null ? 0.5f : sizeX;
    }

    public final float getSizeY() {
        return sizeY == null ? 0.5f : sizeY;
    }

    @SerializedName("sizeX")
    private Float sizeX;
    @SerializedName("sizeY")
    private Float sizeY;

    /**
     * Only the nine boxed settings are checked, so a mask with no file still counts as complete.
     */
    public final boolean isComplete() {
        return maskType != null
                && maskMode != null
                && centerPositionX != null
                && centerPositionY != null
                && rotation != null
                && sizeX != null
                && sizeY != null
                && feather != null
                && inverse != null;
    }

    /**
     * Nulls are accepted, and the getters then report 1.0 for that axis.
     */
    public final void setCenterPosition(Float centerPositionX, Float centerPositionY) {
        this.centerPositionX = centerPositionX;
        this.centerPositionY = centerPositionY;
    }

    public final void setFeather(Float feather) {
        this.feather = feather;
    }

    public final void setInverse(Boolean inverse) {
        this.inverse = inverse;
    }

    public final void setMaskFile(String maskFile) {
        this.maskFile = maskFile;
    }

    public final void setMaskFlip(int flip) {
        this.maskFlip = flip;
    }

    public final void setMaskMode(Integer maskMode) {
        this.maskMode = maskMode;
    }

    public final void setMaskType(Integer maskType) {
        this.maskType = maskType;
    }

    public final void setRotation(Float rotation) {
        this.rotation = rotation;
    }

    public final void setSizeX(Float sx) {
        sizeX = sx;
    }

    public final void setSizeY(Float sy) {
        sizeY = sy;
    }
}
