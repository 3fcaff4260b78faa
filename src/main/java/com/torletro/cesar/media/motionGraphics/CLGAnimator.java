package com.torletro.cesar.media.motionGraphics;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The optional Animator element of a text source: CLGText keeps it (or null) and nests its dump in
 * its own. The element's settings are kept as its attributes, in script order.
 */
class CLGAnimator {

    protected final Map<String, String> m_settings = new LinkedHashMap<String, String>();

    CLGAnimator() {
    }

    /**
     * Reads the element's attributes. A null argument returns E_INVALIDARG.
     */
    public HRESULT load(Element cAnimator) {
        if (cAnimator == null)
            return HRESULT.E_INVALIDARG;

        m_settings.clear();
        NamedNodeMap attributes = cAnimator.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            m_settings.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        return HRESULT.S_OK;
    }

    /**
     * A human-readable dump, two dots per indent level, as CLGText writes its own.
     */
    public List<String> detailedInformation(final int numberOfIndent) {
        List<String> detailedInformationList = new ArrayList<String>();
        String indent = "";

        for (int i = 0; i < numberOfIndent; i++) {
            indent += "..";
        }

        detailedInformationList.add(indent + "[CLGAnimator " + hashCode() + "]\n");
        for (Map.Entry<String, String> setting : m_settings.entrySet()) {
            detailedInformationList.add(indent + "# " + setting.getKey() + " \"" + setting.getValue() + "\"\n");
        }
        detailedInformationList.add(indent + "[CLGAnimator " + hashCode() + ", end]\n");

        return detailedInformationList;
    }
}
