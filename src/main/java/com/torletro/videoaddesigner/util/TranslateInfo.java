package com.torletro.videoaddesigner.util;

import app.background.RectFloat;

/**
 * The highlight box of a clip on the scene view, in view pixels: origin, size and rotation in
 * degrees. It is a RectFloat (rotation is the field RectFloat names pivotX, as
 * HighlightItemController reads it) read through getters.
 */
public class TranslateInfo extends RectFloat {

    public TranslateInfo(float x, float y, float width, float height, float rotation) {
        super(x, y, width, height, rotation);
    }

    /** The same box as a TranslateInfo, or null for none. */
    public static TranslateInfo of(RectFloat rect) {
        return rect == null ? null : new TranslateInfo(rect.left, rect.top, rect.width, rect.height, rect.pivotX);
    }

    public float getX() {
        return left;
    }

    public float getY() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getRotation() {
        return pivotX;
    }
}
