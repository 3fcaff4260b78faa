package com.torletro.util;

/**
 * A width and a height in pixels, such as the size of a picture or of a video frame; the empty
 * size (0 x 0) stands for a size that is not known.
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static Size emptySize() {
        return new Size(0, 0);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
