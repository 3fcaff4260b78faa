/*
 * Ellipse shape. load first runs the base shape load, then reads the first EllipsePath element,
 * which is required, and the first Transform element, which is optional. The two getters hand
 * interpolation straight to those parts and return E_INVALIDARG or null when the part they need
 * was not loaded.
 */
package com.torletro.cesar.media.motionGraphics;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Adds an ellipse path and an optional transform to what CLGShapeBase loads; m_stroke is
 * inherited.
 */
class CLGEllipse extends CLGShapeBase {

    private static final String TAG = "CLGEllipse";

    protected CLGEllipsePath m_path;
    protected CLGTransform m_transform;

    private void debugScript(String format, Object... args) {
    }

    @Override
    public List<String> detailedInformation(int indent) {
        List<String> infoList = new ArrayList<>();
        String markAll = "";
        for (int i = 0; i < indent; i++) {
            markAll += "..";
        }

        infoList.add(markAll + "[CLGEllipse " + hashCode() + "]\n");

        if (m_path != null) {
            infoList.add(markAll + "# EllipsePath:\n");
            infoList.addAll(m_path.detailedInformation(indent + 1));
        }

        if (m_stroke != null) {
            infoList.add(markAll + "# Stroke:\n");
            infoList.addAll(m_stroke.detailedInformation(indent + 1));
        }

        if (m_transform != null) {
            infoList.add(markAll + "# Transform:\n");
            infoList.addAll(m_transform.detailedInformation(indent + 1));
        }

        infoList.add(markAll + "[CLGEllipse " + hashCode() + ", end]\n");
        return infoList;
    }

    /**
     * Delegates with every argument unchanged, including the caller's points and rotation arrays;
     * returns E_INVALIDARG when no EllipsePath was loaded.
     */
    public CLGCommonDefs.HRESULT getInterpolatedEllipsePath(float compositeBaseTime, float startTime, float duration, float[] points, float[] rotation) {
        if (m_path == null) {
            return CLGCommonDefs.HRESULT.E_INVALIDARG;
        }

        return m_path.getInterpolatedEllipsePath(compositeBaseTime, startTime, duration, points, rotation);
    }

    /**
     * Returns null when no Transform was loaded; otherwise returns the transform's result for this
     * time window, always requested with false as the last argument.
     */
    public CLGCommonDefs.NativeTransformValue getInterpolatedTransform(float compositeBaseTime, float startTime, float duration) {
        if (m_transform == null) {
            return null;
        }

        return m_transform.getInterpolatedValues(compositeBaseTime, startTime, duration, false);
    }

    @Override
    public CLGCommonDefs.HRESULT load(Element ellipseElement) {
        if (ellipseElement == null) {
            return CLGCommonDefs.HRESULT.E_INVALIDARG;
        }

        CLGCommonDefs.HRESULT hr = CLGCommonDefs.HRESULT.S_OK;

        // Base fields load first; a failure there stops the load before any ellipse part is
        // created.
        hr = super.load(ellipseElement);
        if (CLGCommonDefs.HRESULT.FAILED(hr)) {
            debugScript("load(), failed to load ShapeBase");
            return hr;
        }

        // Only the first match in document order is used, and the search covers all descendants;
        // without a match the load fails with E_FAIL.
        NodeList ellipsePathList = ellipseElement.getElementsByTagName("EllipsePath");
        if (ellipsePathList != null && ellipsePathList.getLength() != 0) {

            Element pathElement = (Element) ellipsePathList.item(0);
            m_path = new CLGEllipsePath();
            hr = m_path.load(pathElement);
            if (CLGCommonDefs.HRESULT.FAILED(hr)) {
                debugScript("load(), failed to load path");
                return hr;
            }
        } else {
            debugScript("load(), failed to parse nodeList \"EllipsePath\"");
            return CLGCommonDefs.HRESULT.E_FAIL;
        }

        // Optional: when it is absent, m_transform stays null on a fresh object and
        // getInterpolatedTransform returns null.
        NodeList transformList = ellipseElement.getElementsByTagName("Transform");
        if (transformList != null && transformList.getLength() > 0) {

            Element transfromElement = (Element) transformList.item(0);
            m_transform = new CLGTransform();
            hr = m_transform.load(transfromElement);
            if (CLGCommonDefs.HRESULT.FAILED(hr)) {
                debugScript("load(), failed to load Transform");
                return hr;
            }
        }

        // This is S_OK or the result of the last part load that succeeded.
        return hr;
    }

    @Override
    public CLGCommonDefs.HRESULT save(Element fillElement) {
        return CLGCommonDefs.HRESULT.E_NOTIMPL;
    }
}
