/*
 * Loads an ellipse path element's Direction attribute and KeyFrame descendants into two keyframe
 * lists and interpolates them. load sorts each parsed CLGKeyFrame into sizes or positions by its
 * type. getInterpolatedEllipsePath asks CLGKeyFrame.getInterpolatedValue for two components from
 * each list. detailedInformation dumps both lists through each keyframe's own dump, one indent
 * level deeper. load appends without clearing the lists, so a second call adds to what the first
 * loaded.
 */
package com.torletro.cesar.media.motionGraphics;

import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT.FAILED;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGKeyframeType;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnPathDirection;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The geometry of an ellipse: its direction and size and position keyframes. The ellipse
 * counterpart of CLGRectanglePath.
 */
class CLGEllipsePath {
    private static final String TAG = "CLGEllipsePath";
    /**
     * With this false, debugScript does nothing, and its format string is never built.
     */
    private static final boolean DEBUG = false;

    /**
     * Stays null until load has read a valid Direction.
     */
    protected EnPathDirection   m_direction = null;
    protected List<CLGKeyFrame> m_kfSizes = new ArrayList<>();
    protected List<CLGKeyFrame> m_kfPositions = new ArrayList<>();

    private void debugScript(String fmt, Object... args) {if (DEBUG) Log.v(TAG, String.format(Locale.US, fmt, args));}

    /**
     * Two dots per indent level, matching the other CLG dumps.
     */
    public List<String> detailedInformation(int indentLevel) {
        List<String> details = new ArrayList<>();
        String indentString = "";
        for (int i = 0; i < indentLevel; ++i) {
            indentString += "..";
        }
        details.add(indentString + "[CLGEllipsePath " + hashCode() + ", direction " + m_direction + "]\n");
        details.add(indentString + "# Size count: " + m_kfSizes.size() + "\n");
        for (CLGKeyFrame kf : m_kfSizes) {
            details.addAll(kf.detailedInformation(indentLevel + 1));
        }
        details.add(indentString + "# Position count: " + m_kfPositions.size() + "\n");
        for (CLGKeyFrame kf : m_kfPositions) {
            details.addAll(kf.detailedInformation(indentLevel + 1));
        }
        details.add(indentString + "[CLGEllipsePath " + hashCode() + ", end]\n");
        return details;
    }

    /**
     * Writes the size (width, height) and the center position (x, y) at timeInMs; the first
     * failing channel stops the call.
     */
    public HRESULT getInterpolatedEllipsePath(float timeInMs, float startInMs, float endInMs,
                                              float[] outSize, float[] outPosition) {
        // Two components: width and height here, x and y for the position.
        HRESULT hRet = CLGKeyFrame.getInterpolatedValue(m_kfSizes, timeInMs, startInMs, endInMs, 2, outSize);
        if (FAILED(hRet)) {
            return hRet;
        }
        return CLGKeyFrame.getInterpolatedValue(m_kfPositions, timeInMs, startInMs, endInMs, 2, outPosition);
    }

    /**
     * Direction ("ReverseOff" or "ReverseOn") and at least one KeyFrame are required; a keyframe
     * of another type than size or position returns E_FAIL.
     */
    public HRESULT load(Element xmlElement) {
        if (xmlElement == null) {
            return HRESULT.E_INVALIDARG;
        }
        HRESULT hRet = HRESULT.S_OK;

        String direction = xmlElement.getAttribute("Direction");
        // A case-sensitive exact match. A missing attribute reads as empty, so it fails here
        // before any keyframe is read.
        if (!TextUtils.isEmpty(direction) && direction.equals("ReverseOff")) {
            m_direction = EnPathDirection.PD_REVERSE_OFF;
        }
        else if (!TextUtils.isEmpty(direction) && direction.equals("ReverseOn")) {
            m_direction = EnPathDirection.PD_REVERSE_ON;
        }
        else {
            debugScript("load(), bad \"Direction\" attribute %s", direction);
            return HRESULT.E_FAIL;
        }

        // Matches KeyFrame elements at any depth below this element, not only direct children.
        NodeList keyFrameList = xmlElement.getElementsByTagName("KeyFrame");
        if (keyFrameList == null || keyFrameList.getLength() == 0) {
            debugScript("load(), failed to parse nodeList \"KeyFrame\"");
            return HRESULT.E_FAIL;
        }
        for (int ii = 0; ii < keyFrameList.getLength(); ii++) {
            CLGKeyFrame kfObj = new CLGKeyFrame();
            hRet = kfObj.load((Element)keyFrameList.item(ii));
            // A failing keyframe ends the loop, and its code is returned at the end. Keyframes
            // added before it stay in the lists.
            if (FAILED(hRet)) {
                break;
            }
            if (kfObj.m_type == EnCLGKeyframeType.KT_SIZE) {
                m_kfSizes.add(kfObj);
            }
            else if (kfObj.m_type == EnCLGKeyframeType.KT_POSITION) {
                m_kfPositions.add(kfObj);
            }
            else {
                // Any other keyframe type fails the whole load at once, leaving the keyframes
                // added so far in place.
                debugScript("load(), Unknown CLGKeyFrame type %s", kfObj.m_type);
                return HRESULT.E_FAIL;
            }
        }
        // S_OK when every keyframe loaded, otherwise the first failing keyframe's code.
        return hRet;
    }
}
