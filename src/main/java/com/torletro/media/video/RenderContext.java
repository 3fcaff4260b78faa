package com.torletro.media.video;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

/**
 * What VideoOverlayRenderer passes to the overlays it measures and draws: the canvas, the style
 * and a text paint made from it, and region, the part of the view still free (each overlay
 * shrinks it past itself). lcd asks for sub-pixel text rendering.
 */
public final class RenderContext {
    public VideoOverlayStyle style;
    public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public Canvas canvas;
    public final Rect region = new Rect();
    public boolean lcd;

    RenderContext(VideoOverlayStyle style) {
        setStyle(style);
    }

    void setStyle(VideoOverlayStyle style) {
        this.style = style;
        paint.setAntiAlias(style.isAntiAlias());
        paint.setDither(style.isDither());
        paint.setTextSize(style.getTextSize());
        paint.setTypeface(style.getTypeface());
        paint.setStrokeWidth(style.getStrokeWidth());
        paint.setStrokeCap(style.getStrokeCap());
        paint.setStrokeJoin(style.getStrokeJoin());
        paint.setStrokeMiter(style.getStrokeMiter());
        paint.setColorFilter(style.getColorFilter());
        paint.setMaskFilter(style.getMaskFilter());
        paint.setColor(style.getColor());
    }
}
