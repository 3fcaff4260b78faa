/*
 * Holds one time marker read from a Marker element: load parses Time as a float and keeps Comment
 * as text, and detailedInformation prints both on an opening line followed by an end line.
 */
package com.torletro.cesar.media.motionGraphics;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT;

/**
 * A time marker of a CLGComposite, from a Marker element (Time and Comment attributes).
 */
class CLGMarker {
    /**
     * Stays 0 until load parses a Time.
     */
    protected float  m_time = 0;
    protected String m_comment = null;

    public List<String> detailedInformation(int indentCount) {
        List<String> msgs = new ArrayList<String>();
        String indentStr = "";
        for (int i = 0; i < indentCount; ++i) {
            indentStr += "..";
        }
        msgs.add(indentStr + "[CLGMarker " + this.hashCode() + ", time " + this.m_time + ", comment " + this.m_comment + "]\n");
        msgs.add(indentStr + "[CLGMarker " + this.hashCode() + ", end]\n");
        return msgs;
    }

    /** Time and Comment are both required; a missing one returns E_FAIL. */
    public HRESULT load(Element src) {
        if (src == null) return HRESULT.E_INVALIDARG;
        String attr = src.getAttribute("Time");
        if (TextUtils.isEmpty(attr)) {
            return HRESULT.E_FAIL;
        }
        // A non-numeric Time makes Float.parseFloat throw rather than return E_FAIL.
        this.m_time = Float.parseFloat(attr);
        attr = src.getAttribute("Comment");
        // When only Comment is missing, m_time has already been overwritten while E_FAIL is
        // returned.
        if (TextUtils.isEmpty(attr)) {
            return HRESULT.E_FAIL;
        }
        this.m_comment = attr;
        return HRESULT.S_OK;
    }
}
