/*
 * Holds the keyframes of a trim-paths effect in three lists, start, end and offset, and each list
 * is evaluated as a single value. load files every KeyFrame element under the given XML element by
 * its type after CLGKeyFrame parses it. getInterpolatedValues evaluates the three lists at one
 * time and writes each result into an array the caller supplies.
 */
package com.torletro.cesar.media.motionGraphics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGKeyframeType;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT;

class CLGTrimPaths {
    private static final boolean DEBUG = false;
    private static final String TAG;
    
    static {
        TAG = "CLGTrimPaths";
    }
    
    public CLGTrimPaths() {
        m_kfStarts = new ArrayList<CLGKeyFrame>();
        m_kfEnds = new ArrayList<CLGKeyFrame>();
        m_kfOffsets = new ArrayList<CLGKeyFrame>();
    }
    
    private void debugScript(String szFormat, Object... args) {
    }
    
    private void debugLog(String szFormat, Object... args) {
    }
    
    /**
     * Logs at error level with this object's hashCode in brackets before the message. Locale.US
     * keeps number formatting the same whatever the device locale.
     */
    private void debugError(String szFormat, Object... args) {
        Log.e(TAG, String.format(Locale.US, "[" + hashCode() + "] " + szFormat, args));
    }
    
    /**
     * The count line for each list is printed even when the count is zero, followed by each
     * keyframe's lines one level deeper. The prefix is two dots per level.
     */
    public List<String> detailedInformation(int indentLevel) {
        List<String> ret = new ArrayList<String>();
        
        String szInd = "";
        for (int i=0; i<indentLevel; ++i) {
            szInd += "..";
        }
        
        ret.add(szInd + "[CLGTrimPath " + this.hashCode() + "]\n");
        
        ret.add(szInd + "# Start count: " + m_kfStarts.size() + "\n");
        if (m_kfStarts.size() > 0) {
            for (CLGKeyFrame kfStart : m_kfStarts) {
                ret.addAll(kfStart.detailedInformation(indentLevel+1));
            }
        }
        
        ret.add(szInd + "# End count: " + m_kfEnds.size() + "\n");
        if (m_kfEnds.size() > 0) {
            for (CLGKeyFrame kfEnd : m_kfEnds) {
                ret.addAll(kfEnd.detailedInformation(indentLevel+1));
            }
        }
        
        ret.add(szInd + "# Offset count: " + m_kfOffsets.size() + "\n");
        if (m_kfOffsets.size() > 0) {
            for (CLGKeyFrame kfOffset : m_kfOffsets) {
                ret.addAll(kfOffset.detailedInformation(indentLevel+1));
            }
        }
        
        ret.add(szInd + "[CLGTrimPath " + this.hashCode() + ", end]\n");
        
        return ret;
    }
    
    /**
     * Evaluates start, end and offset in that order, one component each, into the caller's three
     * arrays. It returns the first failing code at once, so arrays filled by earlier calls already
     * hold new values while later arrays keep what the caller put there.
     */
    public HRESULT getInterpolatedValues(
        float fKeyTime, float fRelTime, float fDuration,
        final float[] pfStartRet,
        final float[] pfEndRet,
        final float[] pfOffsetRet)
    {
        HRESULT hr;
        
        if (HRESULT.FAILED(hr=CLGKeyFrame.getInterpolatedValue(m_kfStarts, fKeyTime, fRelTime, fDuration, 1, pfStartRet))) {
            debugLog("getInterpolatedValues(), failed to getInterpolatedValue(m_kfStarts)");
            return hr;
        }
        
        if (HRESULT.FAILED(hr=CLGKeyFrame.getInterpolatedValue(m_kfEnds, fKeyTime, fRelTime, fDuration, 1, pfEndRet))) {
            debugLog("getInterpolatedValues(), failed to getInterpolatedValue(m_kfEnds)");
            return hr;
        }
        
        if (HRESULT.FAILED(hr=CLGKeyFrame.getInterpolatedValue(m_kfOffsets, fKeyTime, fRelTime, fDuration, 1, pfOffsetRet))) {
            debugLog("getInterpolatedValues(), failed to getInterpolatedValue(m_kfOffsets)");
            return hr;
        }
        
        return hr;
    }
    
    /**
     * Accepts only KT_START, KT_END and KT_OFFSET keyframes, in document order, from all
     * descendants named KeyFrame. Returns E_INVALIDARG for null and E_FAIL when no KeyFrame
     * element exists. Lists are appended to and never cleared.
     */
    public HRESULT load(org.w3c.dom.Element trimPathElement) {
        if (null == trimPathElement) {
            return HRESULT.E_INVALIDARG;
        }
        
        HRESULT hr = HRESULT.S_OK;
        
        org.w3c.dom.NodeList keyframeNodeList = trimPathElement.getElementsByTagName("KeyFrame");
        if (null == keyframeNodeList || 0 == keyframeNodeList.getLength()) {
            debugScript("load(), failed to parse nodeList \"KeyFrame\"");
            return HRESULT.E_FAIL;
        }
        
        for (int i=0; i<keyframeNodeList.getLength(); ++i) {
            org.w3c.dom.Element keyframeElement = (org.w3c.dom.Element)keyframeNodeList.item(i);
            debugScript("load(), keyframe %d", i);
            
            CLGKeyFrame keyframe = new CLGKeyFrame();
            hr = keyframe.load(keyframeElement);
            // A parse failure stops the loop, and keyframes filed before it stay in the lists.
            if (HRESULT.FAILED(hr)) {
                debugScript("load(), fail to call CLGKeyFrame.load()");
                break;
            }
            
            if (keyframe.m_type == EnCLGKeyframeType.KT_START) {
                m_kfStarts.add(keyframe);
            }
            else if (keyframe.m_type == EnCLGKeyframeType.KT_END) {
                m_kfEnds.add(keyframe);
            }
            else if (keyframe.m_type == EnCLGKeyframeType.KT_OFFSET) {
                m_kfOffsets.add(keyframe);
            }
            else {
                // Error!
                debugScript("load(), Unknown CLGKeyFrame type %s", keyframe.m_type);
                // Any other type, such as a transform keyframe like KT_POSITION, ends the load
                // with E_FAIL.
                hr = HRESULT.E_FAIL;
                break;
            }
        }
        
        if (HRESULT.FAILED(hr)) {
        }
        
        // Returns S_OK or the failure code from the loop. Nothing added before a failure is
        // removed.
        return hr;
    }
    
    public HRESULT save(org.w3c.dom.Element element) {
        return HRESULT.E_NOTIMPL;
    }
    
    /**
     * Start, end and offset keyframes in document order, each read as one component by
     * getInterpolatedValues.
     */
    protected List<CLGKeyFrame> m_kfStarts;
    protected List<CLGKeyFrame> m_kfEnds;
    protected List<CLGKeyFrame> m_kfOffsets;
};
