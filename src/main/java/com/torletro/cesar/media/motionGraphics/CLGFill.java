package com.torletro.cesar.media.motionGraphics;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT;

/**
 * Fill settings for a shape: an enabled flag and two keyframe tracks (color, opacity) that are
 * interpolated over time. The fill counterpart of CLGStroke.
 */
class CLGFill {
    private static final boolean DEBUG  = false;
    private static final String  TAG    = "CLGFill";

    private void debugScript(String fmt, Object ... varargs) {
        if (DEBUG) {
            Log.d(TAG, String.format(Locale.US, fmt, varargs));
        }
    }

    protected boolean           m_enabled;       //!< Fill status (true for using and false for no effect)

    protected List<CLGKeyFrame> m_kfColors          = new ArrayList<CLGKeyFrame>();
    protected List<CLGKeyFrame> m_kfOpacities       = new ArrayList<CLGKeyFrame>();

    //! Get information
    public List<String> detailedInformation(int indentCount) {
        List<String> msgs = new ArrayList<String>();

        String indentStr = "";
        for (int i = 0; i < indentCount; ++i) {
            indentStr += "..";
        }
        msgs.add(indentStr + "[CLGFill " + this.hashCode() + ", " + "enabled " + this.m_enabled + "]\n");

        msgs.add(indentStr + "# color count: " + this.m_kfColors.size() + "\n");
        for (CLGKeyFrame kf : m_kfColors) {
            msgs.addAll(kf.detailedInformation(indentCount + 1));
        }

        msgs.add(indentStr + "# opacity count: " + this.m_kfOpacities.size() + "\n");
        for (CLGKeyFrame kf : m_kfOpacities) {
            msgs.addAll(kf.detailedInformation(indentCount + 1));
        }

        msgs.add(indentStr + "[CLGFill " + this.hashCode() + ", end]\n");
        return msgs;
    }

    /** A copy of the first color keyframe's value, or null when none was loaded. */
    public float[] getColor() {
        if (this.m_kfColors.size() > 0) {
            return m_kfColors.get(0).m_value.clone();
        }
        return null;
    }

    /** A copy of the first opacity keyframe's value, or null when none was loaded. */
    public float[] getOpacity() {
        if (this.m_kfOpacities.size() > 0) {
            return m_kfOpacities.get(0).m_value.clone();
        }
        return null;
    }

    /**
     * Interpolates color (4 components) and opacity (1) at time t between kfPreviousTime and
     * kfNextTime; stops at the first failing track.
     */
    public HRESULT getInterpolatedFill(float t, float kfPreviousTime, float kfNextTime,
                                       float[] color, float[] opacity) {
        HRESULT hr = CLGKeyFrame.getInterpolatedValue(this.m_kfColors, t,
                                kfPreviousTime, kfNextTime, 4, color);
        if (HRESULT.FAILED(hr)) {
            return hr;
        }
        return CLGKeyFrame.getInterpolatedValue(this.m_kfOpacities, t,
                                kfPreviousTime, kfNextTime, 1, opacity);
    }

    /**
     * Enabled is required; at least one KeyFrame descendant is also required. Keyframes of a type
     * other than color or opacity stop the loop, as in CLGStroke.
     */
    public HRESULT load(Element src) {
        if (src == null) return HRESULT.E_INVALIDARG;
        HRESULT hr = HRESULT.S_OK;

        String attr = src.getAttribute("Enabled");
        if (!TextUtils.isEmpty(attr)) {
            this.m_enabled = Boolean.parseBoolean(attr);
        }
        else {
            debugScript("load(), failed to parse attribute \"Enabled\"");
            return HRESULT.E_FAIL;
        }

        NodeList kfList = src.getElementsByTagName("KeyFrame");
        if (kfList != null  &&  0 < kfList.getLength()) {
            for (int i = 0; i < kfList.getLength(); ++i) {
                CLGKeyFrame kf = new CLGKeyFrame();
                hr = kf.load((Element)kfList.item(i));
                if (HRESULT.FAILED(hr)) {
                    break;
                }
                if (kf.m_type == CLGCommonDefs.EnCLGKeyframeType.KT_COLOR) {
                    this.m_kfColors.add(kf);
                }
                else if (kf.m_type == CLGCommonDefs.EnCLGKeyframeType.KT_OPACITY) {
                    this.m_kfOpacities.add(kf);
                }
                else {
                    debugScript("load(), Unknown keyframe type %s", kf.m_type);
                    break;
                }
            }
        }
        else {
            debugScript("load(), failed to parse nodeList \"KeyFrame\"");
            return HRESULT.E_FAIL;
        }
        return hr;
    }

    /** Overwrites the RGB components of every color keyframe. */
    public HRESULT setColor(float[] color) {
        if (color == null  ||  color.length < 3) {
            return HRESULT.E_INVALIDARG;
        }
        for (CLGKeyFrame kf : this.m_kfColors) {
            kf.m_value[0] = color[0];
            kf.m_value[1] = color[1];
            kf.m_value[2] = color[2];
        }
        return HRESULT.S_OK;
    }

    /** Applies opacity[0] to every opacity keyframe. */
    public HRESULT setOpacity(float[] opacity) {
        if (opacity == null  ||  opacity.length < 1) {
            return HRESULT.E_INVALIDARG;
        }
        for (CLGKeyFrame kf : this.m_kfOpacities) {
            kf.m_value[0] = opacity[0];
        }
        return HRESULT.S_OK;
    }
}
