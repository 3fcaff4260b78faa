package com.torletro.media.video;

import android.graphics.Rect;

/**
 * One overlay (subtitle text or image) that a VideoOverlaySource gives for a moment of the video.
 * measure runs when it is dirty, then draw paints it into the context's free region, shrinks that
 * region and adds the painted area to surface.
 */
public interface VideoOverlay {
    boolean isDirty();

    void measure(RenderContext ctxt);

    int getMeasuredWidth();

    int getMeasuredHeight();

    void draw(RenderContext ctxt, Rect surface);
}
