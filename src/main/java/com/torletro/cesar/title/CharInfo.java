/*
 * Holds one laid-out character as public mutable fields: center, size, rotation, baseline, font
 * metrics, line and word indices, and highlight and display time ranges. TitlePath passes
 * instances to native code through setCharInfo.
 */
package com.torletro.cesar.title;

import android.graphics.Matrix;
import android.graphics.RectF;

public class CharInfo {
    public float centerX;
    public float centerY;
    public float w;
    public float h;
    public float degree;
    public float baselineY;
    public float ascent;
    public float descent;
    public int lineIndex;
    public int wordIndex;
    public long highLightStart;
    public long highLightEnd;

    public long displayStart;
    public long displayEnd;

    public CharInfo(
            float cX, float cY, float w, float h, float degree,
            float baseline, float a, float d, int lineIdx, int wordIdx,
            long HLS, long HLE) {
        this.centerX = cX;
        this.centerY = cY;
        this.w = w;
        this.h = h;
        this.degree = degree;
        this.baselineY = baseline;
        this.ascent = a;
        this.descent = d;
        this.lineIndex = lineIdx;
        this.wordIndex = wordIdx;
        this.highLightStart = HLS;
        this.highLightEnd = HLE;
        // -1 marks the display time as unset until setDisplayTime is called.
        this.displayStart = -1;
        this.displayEnd = -1;
    }

    /**
     * Rotates the origin-centered w-by-h box, then translates it, which yields the axis-aligned
     * bounds of the rotated character. For example, w=4, h=2 and degree=90 give center ±1
     * horizontally and ±2 vertically.
     */
    public RectF getBounds() {
        RectF rect = new RectF(-w * 0.5F, -h * 0.5F, w * 0.5F, h * 0.5F);
        Matrix mat = new Matrix();
        mat.setTranslate(this.centerX, this.centerY);
        mat.preRotate(this.degree);
        mat.mapRect(rect);
        return rect;
    }

    public void setDisplayTime(long start, long end) {
        this.displayStart = start;
        this.displayEnd = end;
    }

    /**
     * The order is fixed: center, size, degree, baseline, then line and word index as floats.
     * Ascent, descent and all times are omitted.
     */
    public float[] toFloatArray() {
        float[] floatArray =
                new float[] {
                    this.centerX,
                    this.centerY,
                    this.w,
                    this.h,
                    this.degree,
                    this.baselineY,
                    this.lineIndex,
                    this.wordIndex
                };
        return floatArray;
    }
}
