/*
 * Holds one transform keyframe of a title. The keyframe time is kept in the inherited position
 * field. The centre position, frame-normalized size and rotation are each nullable Floats, so a
 * keyframe can carry only some of these parts. Several getters are aliases that read the same
 * three groups of fields. copy and clone make shallow copies, while equals and hashCode cover the
 * time and all five parts, nulls included.
 */
package com.torletro.cheetah.movie;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Transform keyframe of a title: centre position, size (normalized to the frame) and rotation at a
 * time. A part that was never set stays null: hasPosition, hasSize and hasRotation tell which parts
 * the keyframe carries.
 */
public class TransformKeyframe extends Effect2 implements Cloneable {
    @SerializedName("x")
    private Float posX = null;
    @SerializedName("y")
    private Float posY = null;
    @SerializedName("w")
    private Float width = null;
    @SerializedName("h")
    private Float height = null;
    @SerializedName("r")
    private Float rotation = null;

    /**
     * The time goes into the inherited position field, and all five parts stay null until a setter
     * fills them.
     */
    public TransformKeyframe(float time) {
        this.position = time;
        this.keyFrameType = 0;
    }

    public TransformKeyframe(float time, float x, float y, float w, float h, float r) {
        this(time);
        setPosition(x, y);
        setSize(w, h);
        setRotation(r);
    }

    /**
     * Returns null instead of throwing when cloning fails. The Float fields are immutable, so the
     * copy can share them.
     */
    public final TransformKeyframe copy() {
        try {
            return (TransformKeyframe) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Both coordinates must be present, so a keyframe read with only "x" or only "y" reports no
     * position.
     */
    public final boolean hasPosition() {
        return posX != null && posY != null;
    }

    public final boolean hasSize() {
        return width != null && height != null;
    }

    public final boolean hasRotation() {
        return rotation != null;
    }

    public final Float getPosX() {
        return posX;
    }

    public final Float getPosY() {
        return posY;
    }

    public final Float getPositionX() {
        return posX;
    }

    public final Float getPositionY() {
        return posY;
    }

    /** The position is the centre of the title. */
    public final Float getCenterX() {
        return posX;
    }

    public final Float getCenterY() {
        return posY;
    }

    public final Float getWidth() {
        return width;
    }

    public final Float getHeight() {
        return height;
    }

    /** The size is normalized to the frame, so it is the title's scale too. */
    public final Float getScaleX() {
        return width;
    }

    public final Float getScaleY() {
        return height;
    }

    public final Float getRotation() {
        return rotation;
    }

    public final void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
    }

    public final void setSize(float w, float h) {
        this.width = w;
        this.height = h;
    }

    /**
     * Scale and size share the width and height fields, so setScale(2, 2) overwrites any size set
     * before.
     */
    public final void setScale(float scaleX, float scaleY) {
        setSize(scaleX, scaleY);
    }

    public final void setRotation(float r) {
        this.rotation = r;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof TransformKeyframe)) {
            return false;
        }
        TransformKeyframe other = (TransformKeyframe) o;
        // The time is compared with ==, so a NaN time never matches. The parts use Objects.equals,
        // so two nulls match.
        return this.position == other.position
                && java.util.Objects.equals(posX, other.posX)
                && java.util.Objects.equals(posY, other.posY)
                && java.util.Objects.equals(width, other.width)
                && java.util.Objects.equals(height, other.height)
                && java.util.Objects.equals(rotation, other.rotation);
    }

    @Override
    public final int hashCode() {
        // Hashes the boxed time and the five parts, nulls included, in the order equals compares
        // them.
        return Arrays.hashCode(new Object[]{Float.valueOf(position), posX, posY, width, height, rotation});
    }
}
