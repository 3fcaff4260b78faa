/*
 * Plain colour background for a pattern: an ARGB background colour, black by default, plus an
 * aspect ratio that starts at 16:9. Identity for equals and hashCode rests on the colour alone.
 */
package com.torletro.cheetah.movie;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

public class ColorPattern2 implements Cloneable {
    @SerializedName("aspectRatioWidth")
    private int aspectRatioWidth = 16;
    @SerializedName("aspectRatioHeight")
    private int aspectRatioHeight = 9;
    @SerializedName("backgroundColor")
    private int backgroundColor;

    /**
     * The aspect ratio keeps its 16:9 defaults; change it afterwards through the setters, which
     * accept any int.
     */
    public ColorPattern2(int color) {
        this.backgroundColor = color;
    }

    public ColorPattern2() {
        this(Color.BLACK);
    }

    public final ColorPattern2 copy() {
        try {
            // All fields are primitives, so the clone shares nothing with this object; null is
            // returned only if cloning throws.
            return (ColorPattern2) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public final int getAspectRatioHeight() {
        return aspectRatioHeight;
    }

    public final int getAspectRatioWidth() {
        return aspectRatioWidth;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public final int getBackgroundColor() {
        return backgroundColor;
    }

    public final void setAspectRatioHeight(int value) {
        aspectRatioHeight = value;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (!(obj instanceof ColorPattern2)) {
            return false;
        }
        final ColorPattern2 colorPattern2 = (ColorPattern2) obj;
        // Aspect ratio is ignored, so a black 16:9 pattern equals a black 4:3 one; hashCode
        // returns the colour to match.
        return backgroundColor == colorPattern2.backgroundColor;
    }

    public final void setAspectRatioWidth(int value) {
        aspectRatioWidth = value;
    }

    public final void setBackgroundColor(int value) {
        backgroundColor = value;
    }

    @Override
    public final int hashCode() {
        return backgroundColor;
    }
}
