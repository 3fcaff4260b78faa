package com.torletro.cesar.media.motionGraphics;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGMaskMode;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT;

/**
 * A mask of a CLGAVLayer: the mask-path keyframes (shape vertices over time) and the mode that
 * merges it with the other masks. The CLG counterpart of Mask.
 */
class CLGMask {
    protected EnCLGMaskMode     m_maskMode = EnCLGMaskMode.MM_NONE;
    protected List<CLGKeyFrame> m_maskPaths = new ArrayList<CLGKeyFrame>();

    //! Deep duplicate
    public CLGMask copy() {
        CLGMask clone = new CLGMask();
        clone.m_maskMode = this.m_maskMode;
        for (CLGKeyFrame kf : this.m_maskPaths) {
            clone.m_maskPaths.add(kf.copy());
        }
        return clone;
    }

    public List<String> detailedInformation(int indentCount) {
        List<String> msgs = new ArrayList<String>();
        String indentStr = "";
        for (int i = 0; i < indentCount; ++i) {
            indentStr += "..";
        }
        msgs.add(indentStr + "[CLGMask " + this.hashCode() + ", maskMode " + this.m_maskMode + "]\n");
        msgs.add(indentStr + "# MaskPath count: " + this.m_maskPaths.size() + "\n");
        for (CLGKeyFrame kf : this.m_maskPaths) {
            msgs.addAll(kf.detailedInformation(indentCount + 1));
        }
        msgs.add(indentStr + "[CLGMask " + this.hashCode() + ", end]\n");
        return msgs;
    }

    /** The mask's vertices at time, or null when it has no keyframes or none matches. */
    public List<CLGKeyFrame.CLGVertex> getInterpolatedMask(float time, float frameRate, float timeScale) {
        return CLGKeyFrame.getInterpolatedVertices(this.m_maskPaths, time, frameRate, timeScale);
    }

    /**
     * MaskMode is required (NONE, ADD, SUBTRACT, INTERSECT, LIGHTEN, DARKEN or DIFFERENCE) and at
     * least one KeyFrame; a failing keyframe stops the loop and its code is returned.
     */
    public HRESULT load(Element src) {
        if (src == null) return HRESULT.E_INVALIDARG;
        HRESULT hr = HRESULT.S_OK;

        String attr = src.getAttribute("MaskMode");
        if (TextUtils.isEmpty(attr)) {
            return HRESULT.E_FAIL;
        }
        if (attr.equals("NONE")) {
            this.m_maskMode = EnCLGMaskMode.MM_NONE;
        } else if (attr.equals("ADD")) {
            this.m_maskMode = EnCLGMaskMode.MM_ADD;
        } else if (attr.equals("SUBTRACT")) {
            this.m_maskMode = EnCLGMaskMode.MM_SUBTRACT;
        } else if (attr.equals("INTERSECT")) {
            this.m_maskMode = EnCLGMaskMode.MM_INTERSECT;
        } else if (attr.equals("LIGHTEN")) {
            this.m_maskMode = EnCLGMaskMode.MM_LIGHTEN;
        } else if (attr.equals("DARKEN")) {
            this.m_maskMode = EnCLGMaskMode.MM_DARKEN;
        } else if (attr.equals("DIFFERENCE")) {
            this.m_maskMode = EnCLGMaskMode.MM_DIFFERENCE;
        } else {
            return HRESULT.E_FAIL;
        }

        NodeList kfList = src.getElementsByTagName("KeyFrame");
        if (kfList == null || kfList.getLength() == 0) {
            return HRESULT.E_FAIL;
        }
        for (int i = 0; i < kfList.getLength(); ++i) {
            CLGKeyFrame kf = new CLGKeyFrame();
            hr = kf.load((Element)kfList.item(i));
            if (HRESULT.FAILED(hr)) {
                break;
            }
            this.m_maskPaths.add(kf);
        }
        return hr;
    }
}
