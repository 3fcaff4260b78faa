/*
 * Describes an animated stroke: a fixed line cap, a line join and an enabled flag, plus four
 * keyframe tracks for colour, opacity, width and miter limit. load reads the attributes and every
 * KeyFrame element beneath the given element, sorting each loaded CLGKeyFrame into the track named
 * by its type. getInterpolatedStroke evaluates the four tracks at a given time through
 * CLGKeyFrame.getInterpolatedValue. getColor and getOpacity read the first keyframe of their
 * track, while setColor and setOpacity overwrite every keyframe in it. The tracks start empty, so
 * load has to run before the accessors return anything.
 */
package com.torletro.cesar.media.motionGraphics;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT;

class CLGStroke {
    /**
     * Gates debugScript and debugLog. While it is false their format strings are never evaluated,
     * so those calls cost only the call itself.
     */
    private static final boolean DEBUG  = false;
    private static final String  TAG    = "CLGStroke";

    private void debugScript(String fmt, Object ... varargs) {
        if (DEBUG) {
            Log.d(TAG, String.format(Locale.US, fmt, varargs));
        }
    }

    private void debugLog(String fmt, Object ... varargs) {
        if (DEBUG) {
            Log.d(TAG, String.format(Locale.US, "[" + this.hashCode() + "] " + fmt, varargs));
        }
    }

    /**
     * Unlike the two helpers above, this logs regardless of DEBUG, prefixed with this instance's
     * hash code.
     */
    private void debugError(String fmt, Object ... varargs) {
        Log.e(TAG, String.format(Locale.US, "[" + this.hashCode() + "] " + fmt, varargs));
    }

    ////////////////////////////////////////////////////////////////////////////////
    //                           Data Structure   
    ////////////////////////////////////////////////////////////////////////////////
    protected CLGCommonDefs.EnCLGLineCapType   m_lineCap;
    protected CLGCommonDefs.EnCLGLineJoinType  m_lineJoin;
    protected boolean           m_enabled;       //!< Stroke status (true for using and false for no effect)

    /**
     * Each track holds keyframes in the order load met them. load only appends, so calling it
     * twice on one instance doubles the tracks.
     */
    protected List<CLGKeyFrame> m_kfColors          = new ArrayList<CLGKeyFrame>();
    protected List<CLGKeyFrame> m_kfOpacities       = new ArrayList<CLGKeyFrame>();
    protected List<CLGKeyFrame> m_kfStrokeWidths    = new ArrayList<CLGKeyFrame>();
    protected List<CLGKeyFrame> m_kfMitterLimit     = new ArrayList<CLGKeyFrame>();


    ////////////////////////////////////////////////////////////////////////////////
    //                           Member Functions    
    ////////////////////////////////////////////////////////////////////////////////

    //! Get information
    public List<String> detailedInformation(int indentCount) {
        List<String> msgs = new ArrayList<String>();

        // Each indent level adds two dots. Every track gets a count line followed by its
        // keyframes' own lines one level deeper, so a stroke dumped at "..." lists its keyframes
        // at "....".
        String indentStr = "";
        for (int i = 0; i < indentCount; ++i) {
            indentStr += "..";
        }
        msgs.add(indentStr + "[CLGStroke " + this.hashCode() + ", " + "enabled " + this.m_enabled + "]\n");

        msgs.add(indentStr + "# lineCap " + this.m_lineCap + ", lineJoin " + this.m_lineJoin + "\n");

        msgs.add(indentStr + "# color count: " + this.m_kfColors.size() + "\n");
        if (this.m_kfColors.size() > 0) {
            for (CLGKeyFrame kf : m_kfColors) {
                msgs.addAll(kf.detailedInformation(indentCount + 1));
            }
        }

        msgs.add(indentStr + "# opacity count: " + this.m_kfOpacities.size() + "\n");
        if (this.m_kfOpacities.size() > 0) {
            for (CLGKeyFrame kf : m_kfOpacities) {
                msgs.addAll(kf.detailedInformation(indentCount + 1));
            }
        }

        msgs.add(indentStr + "# strokeWidth count: " + this.m_kfStrokeWidths.size() + "\n");
        if (this.m_kfStrokeWidths.size() > 0) {
            for (CLGKeyFrame kf : m_kfStrokeWidths) {
                msgs.addAll(kf.detailedInformation(indentCount + 1));
            }
        }

        msgs.add(indentStr + "# mitterLimit count: " + this.m_kfMitterLimit.size() + "\n");
        if (this.m_kfMitterLimit.size() > 0) {
            for (CLGKeyFrame kf : m_kfMitterLimit) {
                msgs.addAll(kf.detailedInformation(indentCount + 1));
            }
        }

        msgs.add(indentStr + "[CLGStroke " + this.hashCode() + ", end]\n");
        return msgs;
    }   

    public float[] getColor() {
        // Returns a copy of the first colour keyframe's value array, so callers can edit it
        // without touching the keyframe. Returns null when no colour keyframe was loaded.
        if (this.m_kfColors.size() > 0) {
            CLGKeyFrame kf = m_kfColors.get(0);
            return kf.m_value.clone();
        }
        return null;
    }

    public HRESULT getInterpolatedStroke(float t
                                       , float kfPreviousTime
                                       , float kfNextTime
                                       , float[] color
                                       , float[] opacity
                                       , float[] strokeWidth
                                       , float[] mitterLimit) {
        // Tracks are evaluated in the fixed order colour, opacity, width, miter limit, each into
        // its own output array. The first failure returns at once and the remaining tracks are not
        // evaluated. Colour is requested with 4 in the count argument, the other tracks with 1.
        HRESULT hr = CLGKeyFrame.getInterpolatedValue(this.m_kfColors, t, 
                                kfPreviousTime, kfNextTime, 4, color);
        if (HRESULT.FAILED(hr)) {
            debugLog("getInterpolatedStroke(), failed to getInterpolatedValue(m_kfColors)");
            return hr;
        }

        hr = CLGKeyFrame.getInterpolatedValue(this.m_kfOpacities, t, 
                                kfPreviousTime, kfNextTime, 1, opacity);
        if (HRESULT.FAILED(hr)) {
            debugLog("getInterpolatedStroke(), failed to getInterpolatedValue(m_kfOpacities)");
            return hr;
        }

        hr = CLGKeyFrame.getInterpolatedValue(this.m_kfStrokeWidths, t, 
                                kfPreviousTime, kfNextTime, 1, strokeWidth);
        if (HRESULT.FAILED(hr)) {
            debugLog("getInterpolatedStroke(), failed to getInterpolatedValue(m_kfStrokeWidths)");
            return hr;
        }

        hr = CLGKeyFrame.getInterpolatedValue(this.m_kfMitterLimit, t, 
                                kfPreviousTime, kfNextTime, 1, mitterLimit);
        if (HRESULT.FAILED(hr)) {
            debugLog("getInterpolatedStroke(), failed to getInterpolatedValue(m_kfMitterLimit)");
            return hr;
        }

        // Reached only when all four calls succeeded, so hr is the miter-limit track's result.
        return hr;
    }

    public float[] getOpacity() {
        // Same copy-on-read rule as getColor, applied to the first opacity keyframe.
        if (this.m_kfOpacities.size() > 0) {
            CLGKeyFrame kf = m_kfOpacities.get(0);
            return kf.m_value.clone();
        }
        return null;
    }

    public HRESULT load(Element src) {
        if (src == null) return HRESULT.E_INVALIDARG;
        HRESULT hr = HRESULT.S_OK;
        String attr = null;

        // Load lineCap
        attr = src.getAttribute("LineCap");
        // getAttribute returns an empty string for a missing attribute, so an absent value and an
        // empty one both fail. The three required attributes are checked in order, and the first
        // bad one returns E_FAIL before any keyframe is read, while fields assigned earlier stay
        // set.
        if (!TextUtils.isEmpty(attr)) {
            if (attr.equals("Flat")) {
                this.m_lineCap = CLGCommonDefs.EnCLGLineCapType.LCT_FLAT;
                debugScript("load(), lineCap 'LCT_FLAT\"");
            }
            else if (attr.equals("Round")) {
                this.m_lineCap = CLGCommonDefs.EnCLGLineCapType.LCT_ROUND;
                debugScript("load(), lineCap 'LCT_ROUND\"");
            }
            else if (attr.equals("Square")) {
                this.m_lineCap = CLGCommonDefs.EnCLGLineCapType.LCT_SQUARE;
                debugScript("load(), lineCap 'LCT_SQUARE\"");
            }
            else {
                debugScript("load(), Unknown \"LineCap\" attribute %s", attr);
                return HRESULT.E_FAIL;
            }
        }
        else {
            debugScript("load(), failed to parse attribute \"LineCap\"");
            return HRESULT.E_FAIL;
        }

        // Load lineJoin
        attr = src.getAttribute("LineJoin");
        if (!TextUtils.isEmpty(attr)) {
            if (attr.equals("Miter")) {
                this.m_lineJoin = CLGCommonDefs.EnCLGLineJoinType.LJT_MITER;
                debugScript("load(), lineJoin 'LJT_MITER\"");
            }
            else if (attr.equals("Round")) {
                this.m_lineJoin = CLGCommonDefs.EnCLGLineJoinType.LJT_ROUND;
                debugScript("load(), lineJoin 'LJT_ROUND\"");
            }
            else if (attr.equals("Bevel")) {
                this.m_lineJoin = CLGCommonDefs.EnCLGLineJoinType.LJT_BEVEL;
                debugScript("load(), lineJoin 'LJT_BEVEL\"");
            }
            else {
                debugScript("load(), Unknown \"LineJoin\" attribute %s", attr);
                return HRESULT.E_FAIL;
            }
        }
        else {
            debugScript("load(), failed to parse attribute \"LineJoin\"");
            return HRESULT.E_FAIL;
        }

        // Load enabled
        attr = src.getAttribute("Enabled");
        if (!TextUtils.isEmpty(attr)) {
            // Boolean.parseBoolean gives true only for "true" in any letter case. Any other
            // non-empty text, such as "1" or "yes", loads as false rather than failing.
            this.m_enabled = Boolean.parseBoolean(attr);
            debugScript("load(), enabled '%b\"", this.m_enabled);
        }
        else {
            debugScript("load(), failed to parse attribute \"Enabled\"");
            return HRESULT.E_FAIL;
        }

        // Create keyframe
        NodeList kfList = src.getElementsByTagName("KeyFrame");
        // getElementsByTagName searches all descendants, not only direct children, so deeper
        // nested KeyFrame elements are picked up too. An element with none fails the whole load.
        if (kfList != null  &&  0 < kfList.getLength()) {
            for (int i = 0; i < kfList.getLength(); ++i) {
                Element childElement = (Element)kfList.item(i);
                debugScript("load(), keyFrame %d", i);
                CLGKeyFrame kf = new CLGKeyFrame();
                hr = kf.load(childElement);
                // A keyframe that fails to load stops the loop, and its error becomes the result.
                // Keyframes already sorted into tracks before it are kept.
                if (HRESULT.FAILED(hr)) {
                    debugScript("load(), failed to load keyframe %d", i);
                    break;
                }
                else {
                    if (kf.m_type == CLGCommonDefs.EnCLGKeyframeType.KT_COLOR) {
                        this.m_kfColors.add(kf);
                    }
                    else if (kf.m_type == CLGCommonDefs.EnCLGKeyframeType.KT_OPACITY) {
                        this.m_kfOpacities.add(kf);
                    }
                    else if (kf.m_type == CLGCommonDefs.EnCLGKeyframeType.KT_STROKEWIDTH) {
                        this.m_kfStrokeWidths.add(kf);
                    }
                    else if (kf.m_type == CLGCommonDefs.EnCLGKeyframeType.KT_MITERLIMIT) {
                        this.m_kfMitterLimit.add(kf);
                    }
                    else {  
                        // An unrecognised type also stops the loop, but hr still holds that
                        // keyframe's successful load result. load therefore reports success with
                        // the remaining keyframes unread.
                        debugScript("load(), Unknown keyframe type %s", kf.m_type);
                        break;
                    }
                }
            }
        }
        else {
            debugScript("load(), failed to parse nodeList \"KeyFrame\"");
            return HRESULT.E_FAIL;
        }

        return hr;
    }

    public HRESULT save(Element dest) {
        return HRESULT.E_NOTIMPL;
    }

    public HRESULT setColor(float[] color) {
        // At least three components are needed. The same colour is written into every colour
        // keyframe, but only indices 0 to 2, so any component beyond index 2 keeps its keyframe
        // value. With no colour keyframes this returns S_OK and changes nothing.
        if (color == null  ||  color.length < 3) {
            return HRESULT.E_INVALIDARG;
        }

        for (int i = 0; i < this.m_kfColors.size(); ++i) {
            CLGKeyFrame kf = this.m_kfColors.get(i);
            kf.m_value[0] = color[0];
            kf.m_value[1] = color[1];
            kf.m_value[2] = color[2];
        }
        return HRESULT.S_OK;
    }

    public HRESULT setOpacity(float[] opacity) {
        // Component 0 of every opacity keyframe is set to opacity[0], and extra entries in opacity
        // are ignored. An empty track still returns S_OK.
        if (opacity == null  ||  opacity.length < 1) {
            return HRESULT.E_INVALIDARG;
        }

        for (int i = 0; i < this.m_kfOpacities.size(); ++i) {
            CLGKeyFrame kf = this.m_kfOpacities.get(i);
            kf.m_value[0] = opacity[0];
        }
        return HRESULT.S_OK;
    }
}
