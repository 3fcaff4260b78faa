package com.torletro.cesar.media.motionGraphics;

/**
 * A rectangle by its edges (left, top, right, bottom), in script or output pixels: a text
 * layer's laid-out area, an output profile's frame, a layer's bounds in the view.
 */
public class TextLayout {
    public Float left;
    public Float top;
    public Float right;
    public Float bottom;

    public TextLayout() {
    }

    public TextLayout(Float left, Float top, Float right, Float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
