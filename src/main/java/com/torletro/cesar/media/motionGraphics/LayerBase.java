/*
 * Copies the text, font, alignment and color settings of a controller layer into a standalone
 * record that KeyframedLayer builds on.
 */
package com.torletro.cesar.media.motionGraphics;

import android.graphics.Typeface;

public class LayerBase {
    public final float[] fillColor;
    public final float[] strokeColor;
    public String text;
    public String family;
    public String fontPath;
    public Typeface typeface;
    public FontStyle fontStyle;
    public FontWeight fontWeight;
    public int baseSize;
    public MotionText.HAlign hAlign;
    public MotionText.VAlign vAlign;

    public LayerBase(MotionGraphicsController.Layer2 src) {
        this.fillColor = new float[3];
        this.strokeColor = new float[3];

        int id = src.id;
        this.text = src.text;
        this.family = src.family;
        this.fontPath = src.fontPath;
        this.typeface = src.typeface;

        // Colors are copied element by element into arrays this object owns, so later changes to
        // the source layer's colors do not show here; text, font and alignment values are copied
        // as references.
        this.fillColor[0] = src.fillColor[0];
        this.fillColor[1] = src.fillColor[1];
        this.fillColor[2] = src.fillColor[2];

        this.strokeColor[0] = src.strokeColor[0];
        this.strokeColor[1] = src.strokeColor[1];
        this.strokeColor[2] = src.strokeColor[2];

        this.fontStyle = src.fontStyle;
        this.fontWeight = src.fontWeight;
        this.baseSize = src.baseSize;
        this.hAlign = src.hAlign;
        this.vAlign = src.vAlign;
    }
}
