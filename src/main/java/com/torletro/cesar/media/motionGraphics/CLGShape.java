/*
 * Represents a free-form shape whose geometry is a CLGPath, added to the stroke and fill handled
 * by CLGShapeBase. load reads the base parts first and then requires a Path element, taking the
 * first one found. getInterpolatedPath forwards the times to that path and returns null when none
 * was loaded.
 */
package com.torletro.cesar.media.motionGraphics;

import static com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT.FAILED;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT;
import com.torletro.cesar.media.motionGraphics.CLGKeyFrame.CLGVertex;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class CLGShape extends CLGShapeBase {
    private static final String TAG = "CLGShape";

    /**
     * Null before load, and also when the base load fails before the path is read.
     */
    protected CLGPath  m_path;

    private void debugScript(String fmt, Object... args) {}

    /**
     * Same layout as the rectangle dump, with the path section first and no transform section.
     */
    @Override
    public List<String> detailedInformation(int indentLevel) {
        List<String> details = new ArrayList<>();
        String indentString = "";
        for (int i = 0; i < indentLevel; ++i) {
            indentString += "..";
        }

        details.add(indentString + "[CLGShape " + hashCode() + "]\n");
        if (m_path != null) {
            details.add(indentString + "# Path:\n");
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

        details.add(indentString + "[CLGShape " + hashCode() + ", end]\n");

        return details;
    }

    /**
     * Returns null rather than an empty list when there is no path, so callers must tell the two
     * apart.
     */
    public List<CLGVertex> getInterpolatedPath(
            float timeInMs,
            float startInMs,
            float endInMs
    ) {
        if (m_path == null) {
            return null;
        }

        return m_path.getInterpolatedPath(
                timeInMs,
                startInMs,
                endInMs);
    }

    @Override
    public HRESULT load(Element xmlElement) {
        if (xmlElement == null) {
            return HRESULT.E_INVALIDARG;
        }

        HRESULT     hRet = HRESULT.S_OK;

        // Parent class
        hRet = super.load(xmlElement);
        if (FAILED(hRet)) {
            debugScript("load(), failed to load ShapeBase");
            return hRet;
        }

        // Matches Path elements at any depth in document order, and only item 0 is loaded.
        NodeList pathNodeList = xmlElement.getElementsByTagName("Path");
        if (pathNodeList != null && pathNodeList.getLength() != 0) {
            Element childElementPath = (Element)pathNodeList.item(0);
            // Assigned before loading, so a path that fails to load stays attached to this shape.
            m_path = new CLGPath();
            hRet = m_path.load(childElementPath);
            if (FAILED(hRet)) {
                debugScript("load(), failed to load path");
                return hRet;
            }
        }
        else {
            debugScript("load(), failed to parse nodeList \"Path\"");
            return HRESULT.E_FAIL;
        }

        return hRet;
    }

    @Override
    public HRESULT save(Element xmlElement) {
        return HRESULT.E_NOTIMPL;
    }
}
