package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

/**
 * One entry of the text style list: the outline/shadow style it applies, its label string resource
 * and its preview drawable resource.
 */
public class TextStyleItem {
    public final TextStyleType type;
    public final int resId;
    public final int iconResId;
    public boolean enabled = true;

    public TextStyleItem(TextStyleType type, int resId, int iconResId) {
        this.type = type;
        this.resId = resId;
        this.iconResId = iconResId;
    }

    public enum TextStyleType {
        NONE,
        SHADOW,
        BORDER,
        BORDER_SHADOW,
        DOUBLE_BORDER,
        HOLLOW,
        HOLLOW_SHADOW,
        DOUBLE_SHADOW
    }
}
