package com.torletro.cesar.media.motionGraphics;

import java.util.ArrayList;
import java.util.List;

/**
 * The editable colours of one exposed shape layer of an ElegantTitle. m_copies holds the IDs of
 * later layers with the same name, which take the same colours. Colours are RGB in 0..1.
 */
public class ElegantShapeInfo {
    public final int m_id;
    public final String m_layerName;
    public boolean m_isFillEnabled;
    public boolean m_isStrokeEnabled;
    public final float[] m_fillColor = new float[3];
    public final float[] m_strokeColor = new float[3];
    public final List<Integer> m_copies = new ArrayList<>();

    public ElegantShapeInfo(int id, String layerName, boolean isFillEnabled, boolean isStrokeEnabled) {
        m_id = id;
        m_layerName = layerName;
        m_isFillEnabled = isFillEnabled;
        m_isStrokeEnabled = isStrokeEnabled;
    }

    /** A copy: later edits of one do not reach the other. */
    public ElegantShapeInfo(ElegantShapeInfo src) {
        this(src.m_id, src.m_layerName, src.m_isFillEnabled, src.m_isStrokeEnabled);
        setFillColor(src.m_fillColor);
        setStrokeColor(src.m_strokeColor);
        m_copies.addAll(src.m_copies);
    }

    public boolean isFillEnabled() {
        return m_isFillEnabled;
    }

    public boolean isStrokeEnabled() {
        return m_isStrokeEnabled;
    }

    public float[] getFillColor() {
        return m_fillColor.clone();
    }

    public void setFillColor(float[] rgb) {
        setFillColor(rgb[0], rgb[1], rgb[2]);
    }

    public void setFillColor(float r, float g, float b) {
        m_fillColor[0] = r;
        m_fillColor[1] = g;
        m_fillColor[2] = b;
    }

    public float[] getStrokeColor() {
        return m_strokeColor.clone();
    }

    public void setStrokeColor(float[] rgb) {
        setStrokeColor(rgb[0], rgb[1], rgb[2]);
    }

    public void setStrokeColor(float r, float g, float b) {
        m_strokeColor[0] = r;
        m_strokeColor[1] = g;
        m_strokeColor[2] = b;
    }
}
