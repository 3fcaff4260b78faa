/*
 * Holds the stroke and fill shared by all shapes and forwards color, opacity and interpolation
 * requests to them. Both parts are optional: load creates each one only when a matching element
 * exists. For a missing part, the getters return null, the interpolators return E_INVALIDARG and
 * the setters return E_FAIL. Subclasses call this load first and read their own geometry after it.
 */
package com.torletro.cesar.media.motionGraphics;

import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT.FAILED;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

abstract class CLGShapeBase {
    private static final String TAG = "CLGShapeBase";

    /**
     * Null unless load found a Fill element; every fill accessor checks it before use.
     */
    protected CLGFill   m_fill;
    protected CLGStroke m_stroke;

    private void debugScript(String fmt, Object... args) {}

    /**
     * Each subclass supplies its own dump format.
     */
    public abstract List<String> detailedInformation(int indentLevel);

    public float[] getFillColor() {
        return (m_fill != null) ? m_fill.getColor() : null;
    }

    public float[] getFillOpacity() {
        return (m_fill != null) ? m_fill.getOpacity() : null;
    }

    /**
     * Without a fill this returns E_INVALIDARG and never passes outColor or outOpacity on.
     */
    public HRESULT getInterpolatedFill(
            float timeInMs,
            float startInMs,
            float endInMs,
            float[] outColor,
            float[] outOpacity) {
        return (m_fill != null) ?
                m_fill.getInterpolatedFill(
                        timeInMs,
                        startInMs,
                        endInMs,
                        outColor,
                        outOpacity)
                : HRESULT.E_INVALIDARG;
    }

    /**
     * Same rule as the fill version: E_INVALIDARG, with the arrays not passed on, when no stroke
     * was loaded.
     */
    public HRESULT getInterpolatedStroke(
            float timeInMs,
            float startInMs,
            float endInMs,
            float[] outColor,
            float[] outOpacity,
            float[] outWidth,
            float[] outDashes) {
        return (m_stroke != null) ?
                m_stroke.getInterpolatedStroke(
                        timeInMs,
                        startInMs,
                        endInMs,
                        outColor,
                        outOpacity,
                        outWidth,
                        outDashes)
                : HRESULT.E_INVALIDARG;
    }

    public float[] getStrokeColor() {
        return (m_stroke != null) ? m_stroke.getColor() : null;
    }

    public float[] getStrokeOpacity() {
        return (m_stroke != null) ? m_stroke.getOpacity() : null;
    }

    /**
     * Stroke is read before fill, so a stroke that fails to load returns early and leaves m_fill
     * as it was. An element with neither child still succeeds with S_OK.
     */
    public HRESULT load(Element xmlElement) {
        if (xmlElement == null) {
            return HRESULT.E_INVALIDARG;
        }

        HRESULT hRet = HRESULT.S_OK;

        // Parse stroke node
        NodeList strokeNodeList = xmlElement.getElementsByTagName("Stroke");
        if (strokeNodeList != null && strokeNodeList.getLength() > 0) {
            // Only the first Stroke found among all descendants is used, and that can be one
            // nested inside a deeper element.
            Element strokeElement = (Element)strokeNodeList.item(0);
            m_stroke = new CLGStroke();
            hRet = m_stroke.load(strokeElement);
            if (FAILED(hRet)) {
                debugScript("load(), failed to load stroke");
                return hRet;
            }
        }

        // Parse fill node
        NodeList fillNodeList = xmlElement.getElementsByTagName("Fill");
        if (fillNodeList != null && fillNodeList.getLength() > 0) {
            Element fillELement = (Element)fillNodeList.item(0);
            m_fill = new CLGFill();
            hRet = m_fill.load(fillELement);
            if (FAILED(hRet)) {
                debugScript("load(), failed to load fill");
                return hRet;
            }
        }

        return hRet;
    }

    public HRESULT save(Element xmlElement) {
        return HRESULT.E_NOTIMPL;
    }

    /**
     * Setters report a missing fill or stroke as E_FAIL, not the E_INVALIDARG used by the
     * interpolators.
     */
    public HRESULT setFillColor(float[] colorRGB) {
        return (m_fill != null) ?
                m_fill.setColor(
                        colorRGB)
                : HRESULT.E_FAIL;
    }

    public HRESULT setFillOpacity(float[] opacity) {
        return (m_fill != null) ?
                m_fill.setOpacity(
                        opacity) : HRESULT.E_FAIL;
    }

    public HRESULT setStrokeColor(float[] colorRGB) {
        return (m_stroke != null) ?
                m_stroke.setColor(
                        colorRGB)
                : HRESULT.E_FAIL;
    }

    public HRESULT setStrokeOpacity(float[] opacity) {
        return (m_stroke != null) ?
                m_stroke.setOpacity(
                        opacity) : HRESULT.E_FAIL;
    }
}
