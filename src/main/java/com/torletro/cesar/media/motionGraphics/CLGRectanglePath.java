/*
 * Describes an animated rectangle with three keyframe tracks (size, position and roundness) plus a
 * direction flag. load reads every KeyFrame element and files each one into the list matching its
 * type, so the tracks may differ in length and keep document order within each list.
 * getInterpolatedRectanglePath then samples the three lists at one time through
 * CLGKeyFrame.getInterpolatedValue, passing along the caller's arrays.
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
 * The classof rectangle path is used to describe the geometric information of a rectangle.
 */

class CLGRectanglePath {
    private static final String TAG = "CLGRectanglePath";
    private static final boolean DEBUG = false;

    /**
     * Null until load accepts a Direction attribute.
     */
    protected EnPathDirection   m_direction = null;
    /**
     * Holds only keyframes whose m_type is KT_SIZE. The position and roundness lists below are
     * filled the same way, by type.
     */
    protected List<CLGKeyFrame> m_kfSizes = new ArrayList<>();
    protected List<CLGKeyFrame> m_kfPositions = new ArrayList<>();
    protected List<CLGKeyFrame> m_kfRoundness = new ArrayList<>();

    // Operations
    private void debugLog(String fmt, Object... args) {if (DEBUG) Log.i(TAG, String.format(Locale.US, "[" + hashCode() + "] " + fmt, args));}
    private void debugError(String fmt, Object... args) {Log.e(TAG, String.format(Locale.US, "[" + hashCode() + "] " + fmt, args));}
    private void debugScript(String fmt, Object... args) {if (DEBUG) Log.v(TAG, String.format(Locale.US, fmt, args));}

    /**
     * Lists the three tracks one after another, each headed by its keyframe count, with the
     * keyframes dumped one indent level deeper. At two dots per level, indentLevel 1 gives the
     * prefix "..".
     */
    public List<String> detailedInformation(int indentLevel) {
        List<String> details = new ArrayList<>();
        String indentString = "";
        for (int i = 0; i < indentLevel; ++i) {
            indentString += "..";
        }

        details.add(indentString + "[CLGRectangle " + hashCode() + ", direction " + m_direction + "]\n");
        details.add(indentString + "# Size count: " + m_kfSizes.size() + "\n");
        if (m_kfSizes.size() > 0) {
            for (CLGKeyFrame kf : m_kfSizes) {
                details.addAll(kf.detailedInformation(indentLevel + 1));
            }
        }

        details.add(indentString + "# Position count: " + m_kfPositions.size() + "\n");
        if (m_kfPositions.size() > 0) {
            for (CLGKeyFrame kf : m_kfPositions) {
                details.addAll(kf.detailedInformation(indentLevel + 1));
            }
        }

        details.add(indentString + "# Roundness count: " + m_kfRoundness.size() + "\n");
        if (m_kfRoundness.size() > 0) {
            for (CLGKeyFrame kf : m_kfRoundness) {
                details.addAll(kf.detailedInformation(indentLevel + 1));
            }
        }

        details.add(indentString + "[CLGRectangle " + hashCode() + ", end]\n");

        return details;
    }

    /**
     * Samples the three lists at the same time in a fixed order (size, position, roundness) and
     * returns at the first failure, so arrays for the later lists are never handed to the
     * interpolator. On success the roundness call's code is returned.
     */
    public HRESULT getInterpolatedRectanglePath(
            float timeInMs,
            float startInMs,
            float endInMs,
            float[] outSize,
            float[] outPosition,
            float[] outRoundness
    ) {
        // The integer argument differs per list (2 here and for positions, 1 for roundness) and
        // goes to CLGKeyFrame unchanged.
        HRESULT hRet = CLGKeyFrame.getInterpolatedValue(
                m_kfSizes,
                timeInMs,
                startInMs,
                endInMs,
                2,
                outSize);
        if (FAILED(hRet)) {
            debugLog("getInterpolatedRectanglePath(), failed to getInterpolatedValue(m_kfSizes)");
            return hRet;
        }

        hRet = CLGKeyFrame.getInterpolatedValue(
                m_kfPositions,
                timeInMs,
                startInMs,
                endInMs,
                2,
                outPosition);
        if (FAILED(hRet)) {
            debugLog("getInterpolatedRectanglePath(), failed to getInterpolatedValue(m_kfPositions)");
            return hRet;
        }

        hRet = CLGKeyFrame.getInterpolatedValue(
                m_kfRoundness,
                timeInMs,
                startInMs,
                endInMs,
                1,
                outRoundness);
        if (FAILED(hRet)) {
            debugLog("getInterpolatedRectanglePath(), failed to getInterpolatedValue(m_kfRoundness)");
            return hRet;
        }

        return hRet;
    }

    /**
     * Fails with E_FAIL unless Direction is exactly ReverseOff or ReverseOn and at least one
     * KeyFrame element is found at any depth below the element.
     */
    public HRESULT load(Element xmlElement) {
        if (xmlElement == null) {
            return HRESULT.E_INVALIDARG;
        }

        HRESULT     hRet = HRESULT.S_OK;

        // Direction attribute
        String direction = xmlElement.getAttribute("Direction");
        if (!TextUtils.isEmpty(direction)) {
            if (direction.equals("ReverseOff")) {
                m_direction = EnPathDirection.PD_REVERSE_OFF;
                debugScript("load(), direction \"PD_REVERSE_OFF\"");
            }
            else if (direction.equals("ReverseOn")) {
                m_direction = EnPathDirection.PD_REVERSE_ON;
                debugScript("load(), direction \"PD_REVERSE_ON\"");
            }
            else {
                debugScript("load(), unknown \"Direction\" attribute %s", direction);
                return HRESULT.E_FAIL;
            }
        }
        else {
            debugScript("load(), failed to parse attribute \"Direction\"");
            return HRESULT.E_FAIL;
        }

        // Keyframes
        NodeList keyFrameList = xmlElement.getElementsByTagName("KeyFrame");
        // For example, three KeyFrame elements typed size, position and size leave two entries in
        // m_kfSizes, one in m_kfPositions and none in m_kfRoundness.
        if (keyFrameList != null && keyFrameList.getLength() != 0) {
            for (int ii = 0; ii < keyFrameList.getLength(); ii++) {
                Element keyFrameElement = (Element)keyFrameList.item(ii);

                debugScript("load(), keyframe %d", ii);

                CLGKeyFrame kfObj = new CLGKeyFrame();
                hRet = kfObj.load(keyFrameElement);
                // A keyframe that fails to load ends the loop with its failure code, which the
                // method returns at the end; keyframes filed before it stay in their lists.
                if (FAILED(hRet)) {
                    debugScript("load(), fail to call CLGKeyFrame.load()");
                    break;
                }
                else
                {
                    // Add to type category
                    if (kfObj.m_type == EnCLGKeyframeType.KT_SIZE) {
                        m_kfSizes.add(kfObj);
                    }
                    else if (kfObj.m_type == EnCLGKeyframeType.KT_POSITION) {
                        m_kfPositions.add(kfObj);
                    }
                    else if (kfObj.m_type == EnCLGKeyframeType.KT_ROUNDNESS) {
                        m_kfRoundness.add(kfObj);
                    }
                    else {
                        // A keyframe that loads but carries any other type is added to no list,
                        // and the method returns E_FAIL at once instead of breaking; earlier
                        // keyframes stay filed.
                        debugScript("load(), Unknown CLGKeyFrame type %s", kfObj.m_type);
                        return HRESULT.E_FAIL;
                    }
                }
            }
        }
        else {
            debugScript("load(), failed to parse nodeList \"KeyFrame\"");
            return HRESULT.E_FAIL;
        }

        // Reached with S_OK after all keyframes are filed, or with the failure code of the
        // keyframe that broke the loop.
        return hRet;
    }

    public HRESULT save(Element xmlElement) {
        return HRESULT.E_NOTIMPL;
    }
}
