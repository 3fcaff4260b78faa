/*
 * Represents a rectangle shape. On top of the stroke and fill read by CLGShapeBase, it owns a
 * required rectangle path and an optional transform, each loaded from the first matching
 * descendant element. load runs the base load first, then the path, then the transform, and
 * returns on the first failure. After loading, the interpolation methods forward the time
 * arguments to the path or transform, returning E_INVALIDARG or null when that part is absent.
 */
package com.torletro.cesar.media.motionGraphics;

import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT.FAILED;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT;
import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.NativeTransformValue;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class CLGRectangle extends CLGShapeBase {
    private static final String TAG = "CLGRectangle";

    /**
     * Set by load. It stays null before load, or when load fails before reaching the path, and
     * then getInterpolatedRectanglePath returns E_INVALIDARG.
     */
    protected CLGRectanglePath  m_path;
    /**
     * Optional: null when the element holds no Transform, in which case getInterpolatedTransform
     * returns null.
     */
    protected CLGTransform      m_transform;

    private void debugScript(String fmt, Object... args) {}

    /**
     * Sections appear in a fixed order (path, stroke, fill, transform), and any part that is null
     * is left out of the dump.
     */
    @Override
    public List<String> detailedInformation(int indentLevel) {
        List<String> details = new ArrayList<>();
        String indentString = "";
        for (int i = 0; i < indentLevel; ++i) {
            indentString += "..";
        }

        details.add(indentString + "[CLGRectangle " + hashCode() + "]\n");
        if (m_path != null) {
            details.add(indentString + "# RectanglePath:\n");
            details.addAll(m_path.detailedInformation(indentLevel + 1));
        }

        if (m_stroke != null) {
            details.add(indentString + "# Stroke:\n");
            details.addAll(m_stroke.detailedInformation(indentLevel + 1));
        }

        if (m_fill != null) {
            details.add(indentString + "# Fill:\n");
            details.addAll(m_fill.detailedInformation(indentLevel + 1));
        }

        if (m_transform != null) {
            details.add(indentString + "# Transform:\n");
            details.addAll(m_transform.detailedInformation(indentLevel + 1));
        }

        details.add(indentString + "[CLGRectangle " + hashCode() + ", end]\n");

        return details;
    }

    public HRESULT getInterpolatedRectanglePath(
            float timeInMs,
            float startInMs,
            float endInMs,
            float[] outSize,
            float[] outPosition,
            float[] outRoundness
    ) {
        if (m_path == null) {
            return HRESULT.E_INVALIDARG;
        }

        return m_path.getInterpolatedRectanglePath(
                timeInMs,
                startInMs,
                endInMs,
                outSize,
                outPosition,
                outRoundness);
    }

    /**
     * Callers must handle a null result, which is what they get when no transform was loaded.
     */
    public NativeTransformValue getInterpolatedTransform(
            float timeInMs,
            float startInMs,
            float endInMs
    ) {
        if (m_transform == null) {
            return null;
        }

        return m_transform.getInterpolatedValues(
                timeInMs,
                startInMs,
                endInMs,
                false);
    }

    @Override
    public HRESULT load(Element xmlElement) {
        if (xmlElement == null) {
            return HRESULT.E_INVALIDARG;
        }

        HRESULT     hRet = HRESULT.S_OK;

        // Parent class
        hRet = super.load(xmlElement);
        // A stroke or fill failure in the base class stops here, so neither the path nor the
        // transform is read.
        if (FAILED(hRet)) {
            debugScript("load(), failed to load ShapeBase");
            return hRet;
        }

        // Path
        NodeList pathNodeList = xmlElement.getElementsByTagName("RectanglePath");
        if (pathNodeList != null && pathNodeList.getLength() != 0) {
            // Only the first RectanglePath found is used, searching all descendants in document
            // order; any further ones are ignored.
            Element childElementPath = (Element)pathNodeList.item(0);
            // The field is assigned before its load runs, so after a failed load it still holds
            // the partly loaded path.
            m_path = new CLGRectanglePath();
            hRet = m_path.load(childElementPath);
            if (FAILED(hRet)) {
                debugScript("load(), failed to load path");
                return hRet;
            }
        }
        else {
            debugScript("load(), failed to parse nodeList \"RectanglePath\"");
            return HRESULT.E_FAIL;
        }

        // Transform
        NodeList transformNodeList = xmlElement.getElementsByTagName("Transform");
        // Unlike the path, a missing Transform is not an error, and hRet keeps the path's success
        // code.
        if (transformNodeList != null && transformNodeList.getLength() > 0) {
            Element childElementTransform = (Element)transformNodeList.item(0);
            m_transform = new CLGTransform();
            hRet = m_transform.load(childElementTransform);
            if (FAILED(hRet)) {
                debugScript("load(), failed to load Transform");
                return hRet;
            }
        }

        return hRet;
    }

    @Override
    public HRESULT save(Element xmlElement) {
        return HRESULT.E_NOTIMPL;
    }
}
