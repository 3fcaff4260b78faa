package com.torletro.media.video;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

/**
 * What VideoOverlayRenderer passes to the overlays it measures and draws: the canvas, the style
 * and its paint, and region, the part of the view still free (each overlay shrinks it past
 * itself). lcd asks for sub-pixel text rendering.
 */
public final class RenderContext {
    public SubtitleStyle style;
    public TextPaint paint;
    public Canvas canvas;
    public final Rect region = new Rect();
    public boolean lcd;

    RenderContext(SubtitleStyle style) {
        setStyle(style);
    }

    void setStyle(SubtitleStyle style) {
        this.style = style;
        this.paint = new TextPaint(style.textPaint);
        paint.setColor(style.textColor);
    }
}
