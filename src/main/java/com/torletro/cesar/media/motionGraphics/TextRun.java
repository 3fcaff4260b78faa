/*
 * Holds one run of text content with a kind, visibility and outline flags, fill and stroke colors
 * and a list of integer run ids. The color setters copy values into arrays the run owns, and the
 * copy constructor duplicates every field, giving the copy its own color arrays and its own run-id
 * list.
 */
package com.torletro.cesar.media.motionGraphics;

import java.util.ArrayList;

public class TextRun {
    public final int kind;
    public boolean visible;
    public boolean outlined;
    public final float[] fillColor = new float[3];
    public final float[] strokeColor = new float[3];
    public final ArrayList<Integer> runs;
    public final String content;

    /**
     * The run starts with an empty list of child run ids. The colors start as zero until they are
     * set.
     */
    public TextRun(int p_kind, String p_str, boolean p_visible, boolean p_makeBox) {
        kind = p_kind;
        visible = p_visible;
        outlined = p_makeBox;
        content = p_str;

        runs = new ArrayList<>();
    }

    /**
     * Arrays shorter than three leave the color unchanged; elements past the third are ignored.
     */
    public final void setFillColor(float[] color) {
        if (color.length >= 3) {
            fillColor[0] = color[0];
            fillColor[1] = color[1];
            fillColor[2] = color[2];
        }
    }

    public final void setStrokeColor(float[] color) {
        if (color.length >= 3) {
            strokeColor[0] = color[0];
            strokeColor[1] = color[1];
            strokeColor[2] = color[2];
        }
    }

    public TextRun(TextRun p_source) {
        kind = p_source.kind;
        visible = p_source.visible;
        fillColor[0] = p_source.fillColor[0];
        fillColor[1] = p_source.fillColor[1];
        fillColor[2] = p_source.fillColor[2];
        outlined = p_source.outlined;
        strokeColor[0] = p_source.strokeColor[0];
        strokeColor[1] = p_source.strokeColor[1];
        strokeColor[2] = p_source.strokeColor[2];
        content = p_source.content;
        // A new list, so adding or removing ids on the copy leaves the source's runs untouched.
        runs = new ArrayList<>(p_source.runs);
    }
}
