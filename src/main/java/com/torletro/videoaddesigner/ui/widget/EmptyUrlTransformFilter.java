/*
 * Linkify transform filter that turns every matched text into an empty URL string, whatever the
 * variant, so the resulting links carry no target taken from the matched text.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.text.util.Linkify;

import java.util.regex.Matcher;

public final class EmptyUrlTransformFilter implements Linkify.TransformFilter {
    public final int variant;

    public EmptyUrlTransformFilter(int i) {
        this.variant = i;
    }

    @Override // android.text.util.Linkify.TransformFilter
    public final String transformUrl(Matcher matcher, String url) {
        switch (this.variant) {
            case 0:
                return "";
            default:
                return "";
        }
    }
}
