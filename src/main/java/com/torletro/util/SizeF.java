package com.torletro.util;

/**
 * A width and a height in floating point, such as the size of a title's character.
 */
public class SizeF {
    public final float width;
    public final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
