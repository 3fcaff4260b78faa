package com.torletro.media.video;

import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;

/**
 * The subtitle look the overlays draw with, taken from a VideoOverlayStyle: text paint (size,
 * typeface, outline width), colours, shadow, gravity in the view and line alignment.
 */
public final class SubtitleStyle {
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public int gravity;
    public Layout.Alignment alignment;
    public int textColor;
    public int strokeColor;
    public float outlineWidth;
    public float shadowRadius;
    public float shadowDx;
    public float shadowDy;
    public int shadowColor;
    public float lineSpacingExtra;

    public SubtitleStyle(VideoOverlayStyle style) {
        textPaint.setAntiAlias(style.isAntiAlias());
        textPaint.setDither(style.isDither());
        textPaint.setTextSize(style.getTextSize());
        textPaint.setTypeface(style.getTypeface());
        textPaint.setStrokeWidth(style.getStrokeWidth());
        textPaint.setStrokeCap(style.getStrokeCap());
        textPaint.setStrokeJoin(style.getStrokeJoin());
        textPaint.setStrokeMiter(style.getStrokeMiter());
        textPaint.setColor(style.getColor());
        gravity = style.getGravity();
        alignment = style.getTextAlignment();
        textColor = style.getColor();
        strokeColor = style.getStrokeColor();
        outlineWidth = style.getStrokeWidth();
        shadowRadius = style.getShadowRadius();
        shadowDx = style.getShadowDx();
        shadowDy = style.getShadowDy();
        shadowColor = style.getShadowColor();
        lineSpacingExtra = style.getLineSpacingExtra();
    }

    public int getGravity() {
        return gravity;
    }

    public Layout.Alignment getTextAlignment() {
        return alignment;
    }

    public int getColor() {
        return textColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public boolean hasStroke() {
        return textPaint.getStrokeWidth() > 0.0f;
    }

    public float getLineSpacingExtra() {
        return lineSpacingExtra;
    }

    /** Sets the shadow on dest, or clears it when the style has none. */
    public void setShadowLayerOnPaint(Paint dest) {
        if (shadowRadius > 0.0f)
            dest.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        else
            dest.clearShadowLayer();
    }
}
