package com.torletro.cesar.media.motionGraphics;

import android.graphics.Typeface;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnElegantTitleFontStyle;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnElegantTitleFontWeight;

import java.util.ArrayList;
import java.util.List;

/**
 * The editable text of one text layer of an ElegantTitle: text, font (typeface, font path or
 * font name, in that order of preference), style, weight and RGB colour in 0..1. m_copies holds
 * the IDs of later layers with the same name, which take the same settings.
 */
public class ElegantTitleInfo {
    public final int m_id;
    public final String m_layerName;
    public String m_text;
    public String m_font;
    public String m_fontPath;
    public Typeface m_typeface;
    public EnElegantTitleFontStyle m_fontStyle = EnElegantTitleFontStyle.ETFS_NORMAL;
    public EnElegantTitleFontWeight m_fontWeight = EnElegantTitleFontWeight.ETFW_NORMAL;
    public final float[] m_Color = new float[3];
    public final List<Integer> m_copies = new ArrayList<>();

    public ElegantTitleInfo(int id, String layerName) {
        m_id = id;
        m_layerName = layerName;
    }

    /** A copy: later edits of one do not reach the other. */
    public ElegantTitleInfo(ElegantTitleInfo src) {
        this(src.m_id, src.m_layerName);
        m_text = src.m_text;
        m_font = src.m_font;
        m_fontPath = src.m_fontPath;
        m_typeface = src.m_typeface;
        m_fontStyle = src.m_fontStyle;
        m_fontWeight = src.m_fontWeight;
        setFontColor(src.m_Color);
        m_copies.addAll(src.m_copies);
    }

    public String getText() {
        return m_text;
    }

    public void setText(String text) {
        m_text = text;
    }

    public String getFont() {
        return m_font;
    }

    public void setFont(String font) {
        m_font = font;
    }

    public String getFontPath() {
        return m_fontPath;
    }

    public void setFontPath(String fontPath) {
        m_fontPath = fontPath;
    }

    public Typeface getTypeface() {
        return m_typeface;
    }

    public void setTypeface(Typeface typeface) {
        m_typeface = typeface;
    }

    public EnElegantTitleFontStyle getFontStyle() {
        return m_fontStyle;
    }

    public void setFontStyle(EnElegantTitleFontStyle fontStyle) {
        m_fontStyle = fontStyle;
    }

    public EnElegantTitleFontWeight getFontWeight() {
        return m_fontWeight;
    }

    public void setFontWeight(EnElegantTitleFontWeight fontWeight) {
        m_fontWeight = fontWeight;
    }

    public float[] getFontColor() {
        return m_Color.clone();
    }

    public void setFontColor(float[] rgb) {
        setFontColor(rgb[0], rgb[1], rgb[2]);
    }

    public void setFontColor(float r, float g, float b) {
        m_Color[0] = r;
        m_Color[1] = g;
        m_Color[2] = b;
    }
}
