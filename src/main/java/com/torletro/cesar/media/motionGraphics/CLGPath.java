/*
 * Holds a free-form path loaded from XML: a direction flag and an ordered list of shape keyframes,
 * each read by CLGKeyFrame.load. load must run before the other methods give useful results. Until
 * then the keyframe list is empty, so isClosed returns false and getInterpolatedPath hands an
 * empty list to CLGKeyFrame.getInterpolatedVertices. detailedInformation builds a text dump that
 * nests each keyframe's own dump one indent level deeper.
 */
package com.torletro.cesar.media.motionGraphics;

import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT.FAILED;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnPathDirection;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT;
import com.torletro.cesar.media.motionGraphics.CLGKeyFrame.CLGVertex;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The classof path is used to interpolate and describe a two-dimensional geometric figure
 * in the local coordinate system of a texture.
 */
class CLGPath {
    private static final String TAG = "CLGPath";
    private static final boolean DEBUG = false;

    /**
     * Stays null until load reads a valid Direction attribute, so the dump prints it as null
     * before then.
     */
    protected EnPathDirection   m_direction = null;
    /**
     * Keyframes are kept in document order. load only appends, so loading the same instance twice
     * keeps the earlier entries as well.
     */
    protected List<CLGKeyFrame> m_kfShapeObjs = new ArrayList<>();

    // Operations
    private void debugLog(String fmt, Object... args) {if (DEBUG) Log.i(TAG, String.format(Locale.US, "[" + hashCode() + "] " + fmt, args));}
    /**
     * Unlike the other two helpers, this one logs whether or not DEBUG is set.
     */
    private void debugError(String fmt, Object... args) {Log.e(TAG, String.format(Locale.US, "[" + hashCode() + "] " + fmt, args));}
    private void debugScript(String fmt, Object... args) {if (DEBUG) Log.v(TAG, String.format(Locale.US, fmt, args));}

    /**
     * Builds the dump as one string per entry, each prefixed by two dots per indent level. With
     * indentLevel 2 the prefix is "...." and the keyframes beneath use level 3.
     */
    public List<String> detailedInformation(int indentLevel) {
        List<String> details = new ArrayList<>();
        String indentString = "";
        for (int i = 0; i < indentLevel; ++i) {
            indentString += "..";
        }

        details.add(indentString + "[CLGPath " + hashCode() + ", direction " + m_direction + "]\n");
        details.add(indentString + "# ShapeObj count: " + m_kfShapeObjs.size() + "\n");
        if (m_kfShapeObjs.size() > 0) {
            for (CLGKeyFrame kf : m_kfShapeObjs) {
                details.addAll(kf.detailedInformation(indentLevel + 1));
            }
        }
        details.add(indentString + "[CLGPath " + hashCode() + ", end]\n");

        return details;
    }

    /**
     * Interpolation is left entirely to CLGKeyFrame, working on this path's keyframe list; the
     * three times are passed through unchanged.
     */
    public List<CLGVertex> getInterpolatedPath(
            float timeInMs,
            float startInMs,
            float endInMs
    ) {
        return CLGKeyFrame.getInterpolatedVertices(
                m_kfShapeObjs,
                timeInMs,
                startInMs,
                endInMs);
    }

    /**
     * A path counts as closed only when its first keyframe says so. The flags of later keyframes
     * are not consulted, and an empty list gives false.
     */
    public boolean isClosed() {
        if (m_kfShapeObjs.isEmpty()) {
            return false;
        }
        return m_kfShapeObjs.get(0).m_closed;
    }

    /**
     * Requires a Direction attribute of exactly ReverseOff or ReverseOn and at least one KeyFrame
     * element; anything else returns E_FAIL.
     */
    public HRESULT load(Element xmlElement) {
        if (xmlElement == null) {
            return HRESULT.E_INVALIDARG;
        }

        HRESULT     hRet = HRESULT.S_OK;

        // Direction attribute
        String direction = xmlElement.getAttribute("Direction");
        // A missing or empty attribute falls to the else branch and fails the load before any
        // keyframe is read.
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
                debugScript("load(), unknown \"Direction\" attribute: %s", direction);
                return HRESULT.E_FAIL;
            }
        }
        else {
            debugScript("load(), failed to parse attribute \"Direction\"");
            return HRESULT.E_FAIL;
        }

        // Keyframes
        NodeList keyFrameList = xmlElement.getElementsByTagName("KeyFrame");
        // getElementsByTagName matches KeyFrame elements at any depth below this element, not only
        // direct children, in document order.
        if (keyFrameList != null && keyFrameList.getLength() != 0) {
            for (int ii = 0; ii < keyFrameList.getLength(); ++ii) {
                Element keyFrameElement = (Element)keyFrameList.item(ii);
                debugScript("load(), keyFrame %d", ii);

                CLGKeyFrame kfObj = new CLGKeyFrame();
                hRet = kfObj.load(keyFrameElement);
                // A failing keyframe stops the loop. Keyframes already added stay in the list, and
                // this keyframe's failure code is returned just below.
                if (FAILED(hRet)) {
                    debugScript("load(), failed to call CLGKeyFrame.load()");
                    break;
                }
                else {
                    m_kfShapeObjs.add(kfObj);
                }
            }

            if (FAILED(hRet)) {
                return hRet;
            }
        }
        else {
            debugScript("load(), failed to parse nodeList \"KeyFrame\"");
            return HRESULT.E_FAIL;
        }

        return hRet;
    }

    public CLGCommonDefs.HRESULT save(Element xmlElement) {
        return HRESULT.E_NOTIMPL;
    }
}
