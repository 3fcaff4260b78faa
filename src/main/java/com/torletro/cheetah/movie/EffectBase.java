/*
 * Base for effects that fill a ColorPattern, plus two shared palettes of preset colours. A
 * subclass stores its type number, implements apply to write its settings into the linked pattern,
 * and inherits clone-based copying. linkColorPattern must run before apply can do anything,
 * because the pattern is held only in a transient field that Gson neither saves nor restores.
 */
package com.torletro.cheetah.movie;

import android.graphics.Color;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.cesar.movie.ColorPattern;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public abstract class EffectBase implements Cloneable {
    // Preset gradient color pairs and preset solid colors.
    public static ArrayList presetGradients;
    public static ArrayList presetColors;

    static {
        // The static fields start out null when the class loads, so both lists are built once
        // here.
        if (presetGradients == null || presetGradients.size() == 0) {
            // Eight two-colour gradients, each an Integer array of two opaque ARGB values from
            // Color.rgb, with the start colour first.
            presetGradients = new ArrayList();
            presetGradients.add(new Integer[]{Color.rgb(178, 248, 228), Color.rgb(254, 189, 188)});
            presetGradients.add(new Integer[]{Color.rgb(255, 238, 165), Color.rgb(252, 165, 183)});
            presetGradients.add(new Integer[]{Color.rgb(207, 174, 255), Color.rgb(13, 202, 178)});
            presetGradients.add(new Integer[]{Color.rgb(158, 255, 201), Color.rgb(87, 222, 241)});
            presetGradients.add(new Integer[]{Color.rgb(89, 212, 255), Color.rgb(255, 255, 217)});
            presetGradients.add(new Integer[]{Color.rgb(161, 237, 255), Color.rgb(85, 93, 252)});
            presetGradients.add(new Integer[]{Color.rgb(82, 227, 229), Color.rgb(84, 38, 165)});
            presetGradients.add(new Integer[]{Color.rgb(98, 98, 98), Color.rgb(38, 38, 38)});
        }

        if (presetColors == null || presetColors.size() == 0) {
            // Twenty-seven solid colours, each handed to GlfxUtils.addRgbColor as red, green and
            // blue components together with this list.
            presetColors = new ArrayList();
            GlfxUtils.addRgbColor(255, 255, 255, presetColors);
            GlfxUtils.addRgbColor(199, 199, 199, presetColors);
            GlfxUtils.addRgbColor(109, 109, 109, presetColors);
            GlfxUtils.addRgbColor(0, 0, 0, presetColors);
            GlfxUtils.addRgbColor(125, 207, 255, presetColors);
            GlfxUtils.addRgbColor(0, 131, 206, presetColors);
            GlfxUtils.addRgbColor(0, 48, 96, presetColors);
            GlfxUtils.addRgbColor(76, 239, 233, presetColors);
            GlfxUtils.addRgbColor(0, 161, 171, presetColors);
            GlfxUtils.addRgbColor(0, 125, 133, presetColors);
            GlfxUtils.addRgbColor(0, 59, 63, presetColors);
            GlfxUtils.addRgbColor(138, 223, 121, presetColors);
            GlfxUtils.addRgbColor(57, 185, 31, presetColors);
            GlfxUtils.addRgbColor(0, 112, 0, presetColors);
            GlfxUtils.addRgbColor(4, 77, 6, presetColors);
            GlfxUtils.addRgbColor(255, 255, 114, presetColors);
            GlfxUtils.addRgbColor(249, 226, 48, presetColors);
            GlfxUtils.addRgbColor(247, 186, 0, presetColors);
            GlfxUtils.addRgbColor(255, 145, 1, presetColors);
            GlfxUtils.addRgbColor(221, 105, 12, presetColors);
            GlfxUtils.addRgbColor(237, 80, 58, presetColors);
            GlfxUtils.addRgbColor(231, 23, 0, presetColors);
            GlfxUtils.addRgbColor(182, 23, 1, presetColors);
            GlfxUtils.addRgbColor(123, 10, 0, presetColors);
            GlfxUtils.addRgbColor(245, 113, 179, presetColors);
            GlfxUtils.addRgbColor(203, 42, 120, presetColors);
            GlfxUtils.addRgbColor(152, 25, 92, presetColors);
        }
    }

    @SerializedName("effectType")
    protected int effectType;

    /**
     * Set only through linkColorPattern in this code, and null after Gson deserialization; a clone
     * made by copy shares this reference, so the copy fills the same pattern until it is relinked.
     */
    public transient ColorPattern colorPattern;

    public abstract void apply();

    /**
     * Returns null instead of throwing if cloning fails; the clone is shallow, so reference fields
     * are shared unless a subclass copies them.
     */
    public EffectBase copy() {
        try {
            return (EffectBase) clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public final int getType() {
        return effectType;
    }

    /** Links the color pattern this effect fills and fills it now. */
    public final void linkColorPattern(ColorPattern pattern) {
        // The field is set before apply so that apply writes into the new pattern rather than the
        // old one.
        colorPattern = pattern;
        apply();
    }
}
