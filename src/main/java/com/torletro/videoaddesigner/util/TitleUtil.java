package com.torletro.videoaddesigner.util;

import android.graphics.Rect;

import com.torletro.cheetah.movie.TextClip;

import app.background.TextMeasure;

/**
 * The tool listeners' name for measuring a title's text: TextMeasure does it (the height is not
 * needed, font sizes are fractions of the width).
 */
public class TitleUtil {
    public static Rect calculateTextBoundsRect(TextClip clip, int width, int height, float fontSize) {
        return TextMeasure.getTextBounds(clip, width, fontSize);
    }
}
