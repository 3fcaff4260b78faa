/*
 * Holds the keyframe animation of a transform in eight lists, one per property: anchor point,
 * combined position, separate X, Y and Z position, scale, rotation and opacity. The lists start
 * empty and are filled only by load. load hands each KeyFrame element of an XML tree to
 * CLGKeyFrame and files the result by its type. getInterpolatedValues then has CLGKeyFrame
 * evaluate each list at one time and packs the results into a single NativeTransformValue. copy,
 * detailedInformation and offsetPosition all work on the same lists.
 */
package com.torletro.cesar.media.motionGraphics;

import java.util.ArrayList;
import java.util.List;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.EnCLGKeyframeType;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.NativeTransformValue;

class CLGTransform {
    private static final String TAG = "CLGTransform";
    
    /**
     * Every list exists from construction on, so every method can iterate them before or without
     * load and simply sees no keyframes.
     */
    public CLGTransform() {
        m_kfAnchorPoints = new ArrayList<CLGKeyFrame>();
        m_kfPositions = new ArrayList<CLGKeyFrame>();
        m_kfPositionXs = new ArrayList<CLGKeyFrame>();
        m_kfPositionYs = new ArrayList<CLGKeyFrame>();
        m_kfPositionZs = new ArrayList<CLGKeyFrame>();
        m_kfScales = new ArrayList<CLGKeyFrame>();
        m_kfRotations = new ArrayList<CLGKeyFrame>();
        m_kfOpacities = new ArrayList<CLGKeyFrame>();
    }
    
    private void debugScript(String szFormat, Object... args) {
    }
    
    /**
     * Builds a new transform whose lists hold the result of each keyframe's own copy(), in the
     * same order. Adding to or removing from the copy's lists leaves this object's lists
     * unchanged.
     */
    public CLGTransform copy() {
        CLGTransform ret = new CLGTransform();
        
        for (int i=0; i<m_kfAnchorPoints.size(); ++i) {
            CLGKeyFrame kfCopied = m_kfAnchorPoints.get(i).copy();
            ret.m_kfAnchorPoints.add(kfCopied);
        }
        
        for (int i=0; i<m_kfPositions.size(); ++i) {
            CLGKeyFrame kfCopied = m_kfPositions.get(i).copy();
            ret.m_kfPositions.add(kfCopied);
        }
        
        for (int i=0; i<m_kfPositionXs.size(); ++i) {
            CLGKeyFrame kfCopied = m_kfPositionXs.get(i).copy();
            ret.m_kfPositionXs.add(kfCopied);
        }
        
        for (int i=0; i<m_kfPositionYs.size(); ++i) {
            CLGKeyFrame kfCopied = m_kfPositionYs.get(i).copy();
            ret.m_kfPositionYs.add(kfCopied);
        }
        
        for (int i=0; i<m_kfPositionZs.size(); ++i) {
            CLGKeyFrame kfCopied = m_kfPositionZs.get(i).copy();
            ret.m_kfPositionZs.add(kfCopied);
        }
        
        for (int i=0; i<m_kfScales.size(); ++i) {
            CLGKeyFrame kfCopied = m_kfScales.get(i).copy();
            ret.m_kfScales.add(kfCopied);
        }
        
        for (int i=0; i<m_kfRotations.size(); ++i) {
            CLGKeyFrame kfCopied = m_kfRotations.get(i).copy();
            ret.m_kfRotations.add(kfCopied);
        }
        
        for (int i=0; i<m_kfOpacities.size(); ++i) {
            CLGKeyFrame kfCopied = m_kfOpacities.get(i).copy();
            ret.m_kfOpacities.add(kfCopied);
        }
        
        return ret;
    }
    
    /**
     * Returns debug text lines: a header and a footer tagged with this object's hashCode, and for
     * each list a line with its size followed by the lines of each of its keyframes one level
     * deeper. The prefix is two dots per level, so indentLevel 2 gives "...." and its keyframes
     * are asked for level 3.
     */
    public List<String> detailedInformation(int indentLevel) {
        List<String> ret = new ArrayList<String>();
        
        String szInd = "";
        for (int i=0; i<indentLevel; ++i) {
            szInd += "..";
        }
        ret.add(szInd + "[CLGTransform " + this.hashCode() + "]\n");
        
        // Empty lists are left out entirely, so a transform with only opacity keyframes prints the
        // header, one Opacity block and the footer.
        if (m_kfAnchorPoints.size() > 0) {
            ret.add(szInd + "# [AnchorPoint " + m_kfAnchorPoints.hashCode() + "] count: " + m_kfAnchorPoints.size() + "\n");
            if (m_kfAnchorPoints.size() > 0) {
                for (CLGKeyFrame kfAnchorPoint : m_kfAnchorPoints) {
                    ret.addAll(kfAnchorPoint.detailedInformation(indentLevel+1));
                }
            }
        }
        if (m_kfPositions.size() > 0) {
            ret.add(szInd + "# [Position " + m_kfPositions.hashCode() + "] count" + m_kfPositions.size() + "\n");
            if (m_kfPositions.size() > 0) {
                for (CLGKeyFrame kfPosition : m_kfPositions) {
                    ret.addAll(kfPosition.detailedInformation(indentLevel+1));
                }
            }
        }
        if (m_kfPositionXs.size() > 0) {
            ret.add(szInd + "# [PositionX " + m_kfPositionXs.hashCode() + "] count: " + m_kfPositionXs.size() + "\n");
            if (m_kfPositionXs.size() > 0) {
                for (CLGKeyFrame kfPositionX : m_kfPositionXs) {
                    ret.addAll(kfPositionX.detailedInformation(indentLevel+1));
                }
            }
        }
        if (m_kfPositionYs.size() > 0) {
            ret.add(szInd + "# [PositionY " + m_kfPositionYs.hashCode() + "] count: " + m_kfPositionYs.size() + "\n");
            if (m_kfPositionYs.size() > 0) {
                for (CLGKeyFrame kfPositionY : m_kfPositionYs) {
                    ret.addAll(kfPositionY.detailedInformation(indentLevel+1));
                }
            }
        }
        if (m_kfPositionZs.size() > 0) {
            ret.add(szInd + "# [PositionZ " + m_kfPositionZs.hashCode() + "] count: " + m_kfPositionZs.size() + "\n");
            if (m_kfPositionZs.size() > 0) {
                for (CLGKeyFrame kfPositionZ : m_kfPositionZs) {
                    ret.addAll(kfPositionZ.detailedInformation(indentLevel+1));
                }
            }
        }
        if (m_kfScales.size() > 0) {
            ret.add(szInd + "# [Scale  " + m_kfScales.hashCode() + "] count: " + m_kfScales.size() + "\n");
            if (m_kfScales.size() > 0) {
                for (CLGKeyFrame kfScale : m_kfScales) {
                    ret.addAll(kfScale.detailedInformation(indentLevel+1));
                }
            }
        }
        if (m_kfRotations.size() > 0) {
            ret.add(szInd + "# [Rotation " + m_kfRotations.hashCode() + "] count: " + m_kfRotations.size() + "\n");
            if (m_kfRotations.size() > 0) {
                for (CLGKeyFrame kfRotation : m_kfRotations) {
                    ret.addAll(kfRotation.detailedInformation(indentLevel+1));
                }
            }
        }
        if (m_kfOpacities.size() > 0) {
            ret.add(szInd + "# [Opacity " + m_kfOpacities.hashCode() + "] count: " + m_kfOpacities.size() + "\n");
            if (m_kfOpacities.size() > 0) {
                for (CLGKeyFrame kfOpacity : m_kfOpacities) {
                    ret.addAll(kfOpacity.detailedInformation(indentLevel+1));
                }
            }
        }
        
        ret.add(szInd + "[CLGTransform " + this.hashCode() + ", end]\n");
        
        return ret;
    }
    
    /**
     * Evaluates every property at the given times into a new NativeTransformValue, or returns null
     * if any CLGKeyFrame.getInterpolatedValue call fails. Anchor point, position, scale and
     * rotation use 3 components when b3d is true and 2 otherwise, and opacity uses 1. The calls
     * are nested so that each runs only while hr still reports success, and the first failure
     * skips all later ones.
     */
    public NativeTransformValue getInterpolatedValues(
        float fKeyTime, float fRelTime, float fDuration, boolean b3d)
    {
        NativeTransformValue ret = new NativeTransformValue();
        
        HRESULT hr = HRESULT.S_OK;
        
        if (HRESULT.SUCCEEDED(hr=CLGKeyFrame.getInterpolatedValue(m_kfAnchorPoints, fKeyTime, fRelTime, fDuration, b3d ? 3 : 2, ret.fAnchorPoints))) {
            // A non-empty combined position list wins. The per-axis lists are read only when it is
            // empty, so a transform holding both kinds uses just the combined one.
            if (!m_kfPositions.isEmpty()) {
                // A failure here leaves its code in hr, which the check below and the final null
                // return both pick up.
                if (HRESULT.FAILED(hr=CLGKeyFrame.getInterpolatedValue(m_kfPositions, fKeyTime, fRelTime, fDuration, b3d ? 3 : 2, ret.fPositions))) {
                }
            }
            else {
                // Separate X/Y/Z keyframes each fill one component of fPositions
                if (HRESULT.SUCCEEDED(hr=CLGKeyFrame.getInterpolatedValue(m_kfPositionXs, fKeyTime, fRelTime, fDuration, 1, ret.fPositions, 0))) {
                    if (HRESULT.SUCCEEDED(hr=CLGKeyFrame.getInterpolatedValue(m_kfPositionYs, fKeyTime, fRelTime, fDuration, 1, ret.fPositions, 1))) {
                        if (HRESULT.SUCCEEDED(hr=CLGKeyFrame.getInterpolatedValue(m_kfPositionZs, fKeyTime, fRelTime, fDuration, 1, ret.fPositions, 2))) {
                        }
                    }
                }
            }
            
            // hr holds the result of the last position call, so a position failure skips scale,
            // rotation and opacity.
            if (HRESULT.SUCCEEDED(hr)) {
                if (HRESULT.SUCCEEDED(hr=CLGKeyFrame.getInterpolatedValue(m_kfScales, fKeyTime, fRelTime, fDuration, b3d ? 3 : 2, ret.fScales))) {
                    if (HRESULT.SUCCEEDED(hr=CLGKeyFrame.getInterpolatedValue(m_kfRotations, fKeyTime, fRelTime, fDuration, b3d ? 3 : 2, ret.fRotation))) {
                        if (HRESULT.SUCCEEDED(hr=CLGKeyFrame.getInterpolatedValue(m_kfOpacities, fKeyTime, fRelTime, fDuration, 1, ret.fOpacity))) {
                        }
                    }
                }
            }
        }
        
        // Partial results are dropped: the caller gets null rather than a half-filled value.
        if (HRESULT.FAILED(hr)) {
            ret = null;
        }
        
        return ret;
    }
    
    /**
     * Reads every KeyFrame element below transformElement, in document order, and parses each with
     * CLGKeyFrame.load. getElementsByTagName searches all descendants, not only direct children.
     * Each parsed keyframe is appended to the list matching its m_type. Returns E_INVALIDARG for
     * null, E_FAIL when there is no KeyFrame element, and otherwise S_OK or the first failure.
     * Lists are appended to, never cleared, so calling load twice on one object doubles the
     * keyframes.
     */
    public HRESULT load(org.w3c.dom.Element transformElement) {
        if (null == transformElement) {
            return HRESULT.E_INVALIDARG;
        }
        
        HRESULT hr = HRESULT.S_OK;
        
        org.w3c.dom.NodeList keyframeNodeList = transformElement.getElementsByTagName("KeyFrame");
        if (null == keyframeNodeList || 0 == keyframeNodeList.getLength()) {
            debugScript("load(), failed to parse nodeList \"KeyFrame\"");
            return HRESULT.E_FAIL;
        }
        
        for(int i=0; i<keyframeNodeList.getLength(); ++i) {
            // The cast holds because getElementsByTagName returns only Element nodes.
            org.w3c.dom.Element keyframeElement = (org.w3c.dom.Element)keyframeNodeList.item(i);
            debugScript("load(), CLGKeyFrame %d", i);
            
            CLGKeyFrame keyframe = new CLGKeyFrame();
            hr = keyframe.load(keyframeElement);
            // Stops at the first keyframe that fails to parse. Keyframes filed before it stay in
            // the lists, so a failed load can leave the object partly filled.
            if (HRESULT.FAILED(hr)) {
                debugScript("load(), fail to call CLGKeyFrame.load()");
                break;
            }
            
            if (keyframe.m_type == EnCLGKeyframeType.KT_ANCHORPOINT) {
                m_kfAnchorPoints.add(keyframe);
            }
            else if (keyframe.m_type == EnCLGKeyframeType.KT_POSITION) {
                m_kfPositions.add(keyframe);
            }
            else if (keyframe.m_type == EnCLGKeyframeType.KT_POSITIONX) {
                m_kfPositionXs.add(keyframe);
            }
            else if (keyframe.m_type == EnCLGKeyframeType.KT_POSITIONY) {
                m_kfPositionYs.add(keyframe);
            }
            else if (keyframe.m_type == EnCLGKeyframeType.KT_POSITIONZ) {
                m_kfPositionZs.add(keyframe);
            }
            else if (keyframe.m_type == EnCLGKeyframeType.KT_SCALE) {
                m_kfScales.add(keyframe);
            }
            else if (keyframe.m_type == EnCLGKeyframeType.KT_ROTATION) {
                m_kfRotations.add(keyframe);
            }
            else if (keyframe.m_type == EnCLGKeyframeType.KT_OPACITY) {
                m_kfOpacities.add(keyframe);
            }
            else {
                // Error!
                debugScript("load(), unknown CLGKeyFrame type: %s", keyframe.m_type);
                // A type outside the eight transform kinds, such as KT_START, ends the load with
                // E_FAIL.
                hr = HRESULT.E_FAIL;
                break;
            }
        }
        
        if (HRESULT.FAILED(hr)) {
            return hr;
        }
        
        debugScript("load(): Keyframe count: AP(%d), Ps(%d), PositionXs(%d), Ys(%d), Zs(%d), Scales(%d), Rots(%d), Opc(%d)\n",
            m_kfAnchorPoints.size(), m_kfPositions.size(),
            m_kfPositionXs.size(), m_kfPositionYs.size(), m_kfPositionZs.size(),
            m_kfScales.size(), m_kfRotations.size(), m_kfOpacities.size());
        
        return hr;
    }
    
    /**
     * Shifts stored position keyframe values in place. Combined position keyframes get fX at index
     * 0 and fY at index 1, and X keyframes get fX at index 0. Z keyframes are never touched.
     */
    public void offsetPosition(float fX, float fY) {
        for (int i=0; i<m_kfPositions.size(); ++i) {
            CLGKeyFrame kfPosition = m_kfPositions.get(i);
            kfPosition.m_value[0] += fX;
            kfPosition.m_value[1] += fY;
        }
        
        for (int i=0; i<m_kfPositionXs.size(); ++i) {
            CLGKeyFrame kfPositionX = m_kfPositionXs.get(i);
            kfPositionX.m_value[0] += fX;
        }
        
        for (int i=0; i<m_kfPositionYs.size(); ++i) {
            CLGKeyFrame kfPositionY = m_kfPositionYs.get(i);
            kfPositionY.m_value[1] += fY;
        }
    }
    
    public HRESULT save(org.w3c.dom.Element element) {
        return HRESULT.E_NOTIMPL;
    }
    
    /**
     * Keyframes per animated property in the document order of their KeyFrame elements. Each is
     * filled by load according to the keyframe's m_type.
     */
    protected List<CLGKeyFrame> m_kfAnchorPoints;
    protected List<CLGKeyFrame> m_kfPositions;
    protected List<CLGKeyFrame> m_kfPositionXs;
    protected List<CLGKeyFrame> m_kfPositionYs;
    protected List<CLGKeyFrame> m_kfPositionZs;
    protected List<CLGKeyFrame> m_kfScales;
    protected List<CLGKeyFrame> m_kfRotations;
    protected List<CLGKeyFrame> m_kfOpacities;
};
