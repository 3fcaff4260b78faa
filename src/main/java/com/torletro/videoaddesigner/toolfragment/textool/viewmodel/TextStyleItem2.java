/*
 * Describes one swatch: a solid colour (type 1, as the editor uses for plain colours) or a
 * two-colour gradient (type 2), with optional background and icon resources. The setters return
 * the item so calls can be chained, except setGradient.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

import java.io.Serializable;

public class TextStyleItem2 implements Serializable {
    public int backgroundResId;
    public int color;
    public int gradientColor;
    public int iconResId;
    public int type;
    public float alpha;

    public TextStyleItem2 setColor(int color) {
        this.color = color;
        return this;
    }

    /** The swatch's shape, which its colour fills: its background resource. */
    public TextStyleItem2 setMaskRes(int maskRes) {
        this.backgroundResId = maskRes;
        return this;
    }

    public final void setGradient(int startColor, int endColor) {
        this.color = startColor;
        this.gradientColor = endColor;
        this.type = 2;
    }
}
