/*
 * Holds a lookup from TextStyleType ordinal to a case number from 1 to 7 for switches over text
 * styles; any constant not listed keeps the default 0.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem;

public abstract class TextStyleSwitchMap {
    // Maps each style type ordinal to its switch case index.
    public static final int[] TEXT_STYLE_TYPE_CASES;

    static {
        int[] ordinals = new int[TextStyleItem.TextStyleType.values().length];
        // Each entry sits in its own try, so a constant missing from TextStyleType at run time
        // leaves its slot at 0 instead of failing class initialization.
        try {
            ordinals[TextStyleItem.TextStyleType.SHADOW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[TextStyleItem.TextStyleType.BORDER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[TextStyleItem.TextStyleType.BORDER_SHADOW.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[TextStyleItem.TextStyleType.DOUBLE_BORDER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[TextStyleItem.TextStyleType.HOLLOW.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[TextStyleItem.TextStyleType.HOLLOW_SHADOW.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[TextStyleItem.TextStyleType.DOUBLE_SHADOW.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        TEXT_STYLE_TYPE_CASES = ordinals;
    }
}
