/*
 * Holds one layer source read from an XML element: either a solid colour of three float channels
 * or a reference to a composition by name, chosen by the Type attribute. load fills the fields
 * from the element, copy duplicates them into a new instance, and detailedInformation renders them
 * as indented text lines. Only the field matching m_type is meaningful, and the other keeps
 * whatever value it already had.
 */
package com.torletro.cesar.media.motionGraphics;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import com.torletro.cesar.media.motionGraphics.CLGCommonDefs.HRESULT;

class CLGSource {
    private static final String TAG = "CLGSource";

    private void debugScript(String fmt, Object ... varargs) {
    }

    ////////////////////////////////////////////////////////////////////////////////
    //                           Data Structure   
    ////////////////////////////////////////////////////////////////////////////////
    protected CLGCommonDefs.EnCLGSourceType m_type;      //!< Source type
    /**
     * Red, green and blue in that order. The length is fixed at 3, which copy relies on when it
     * copies clone.m_color.length elements.
     */
    protected float[] m_color               = new float[3];
    /**
     * Set only when a CompItem source loads, and stays null for solid sources.
     */
    protected String  m_compName            = null;


    ////////////////////////////////////////////////////////////////////////////////
    //                           Member Functions    
    ////////////////////////////////////////////////////////////////////////////////

    //! Deep duplicate
    public CLGSource copy() {
        CLGSource clone = new CLGSource();
        clone.m_type = this.m_type;
        clone.m_compName = this.m_compName;
        // Both arrays have length 3, so all three channels land in the clone's own array. The name
        // string is shared, which is harmless because strings are immutable.
        System.arraycopy(this.m_color, 0, clone.m_color, 0, clone.m_color.length);
        return clone;
    }

    //! Get information
    public List<String> detailedInformation(int indentCount) {
        List<String> msgs = new ArrayList<String>();

        // Each indent level adds two dots, so indentCount 2 gives "....". The header and footer
        // carry the hash code so nested dumps can be matched up.
        String indentStr = "";
        for (int i = 0; i < indentCount; ++i) {
            indentStr += "..";
        }
        msgs.add(indentStr + "[CLGSource " + this.hashCode() + ", " + "type " + this.m_type + "]\n");

        // Only solid and composition sources get a detail line. Any other type, including a null
        // type on a never-loaded source, prints just the header and footer.
        if (CLGCommonDefs.EnCLGSourceType.ST_SOLID == this.m_type) {
            msgs.add(indentStr + "# Color (" + this.m_color[0] + ", " + this.m_color[1] + ", " + this.m_color[2] + ")\n");
        }
        else if (CLGCommonDefs.EnCLGSourceType.ST_COMPITEM == this.m_type) {
            msgs.add(indentStr + "# CompName " + this.m_compName + "\n");
        }

        msgs.add(indentStr + "[CLGSource " + this.hashCode() + ", end]\n");
        return msgs;
    }   

    public HRESULT load(Element src) {
        if (src == null) return HRESULT.E_INVALIDARG;
        HRESULT hr = HRESULT.S_OK;
        String attr = null;

        // Load type
        attr = src.getAttribute("Type");
        // Under the DOM API, getAttribute yields an empty string for a missing attribute, so a
        // missing Type and an empty one both fail here before any other field is touched.
        if (!TextUtils.isEmpty(attr)) {
            if (attr.equals("Solid")) {
                this.m_type = CLGCommonDefs.EnCLGSourceType.ST_SOLID;
                debugScript("load(), type \"ST_SOLID\"");
            }
            else if (attr.equals("CompItem")) {
                this.m_type = CLGCommonDefs.EnCLGSourceType.ST_COMPITEM;
                debugScript("load(), type \"ST_COMPITEM\"");
            }
            else {
                debugScript("load(), unknown \"Type\" attribute %s", attr);
                return HRESULT.E_FAIL;
            }
        }
        else {
            debugScript("load(), failed to parse attribute \"Type\"");
            return HRESULT.E_FAIL;
        }

        // m_type is already set at this point, so a later channel failure still leaves the new
        // type in place, together with any channels parsed before the failure.
        if (this.m_type == CLGCommonDefs.EnCLGSourceType.ST_SOLID) {
            // Each color channel is only read once the previous one parsed
            attr = src.getAttribute("ColorR");
            if (!TextUtils.isEmpty(attr)) {
                // Float.parseFloat throws NumberFormatException on non-numeric text instead of
                // yielding E_FAIL, so a malformed value leaves load as an exception.
                this.m_color[0] = Float.parseFloat(attr);
                debugScript("load(), colorR \"%f\"", this.m_color[0]);

                attr = src.getAttribute("ColorG");
                if (!TextUtils.isEmpty(attr)) {
                    this.m_color[1] = Float.parseFloat(attr);
                    debugScript("load(), colorG \"%f\"", this.m_color[1]);

                    attr = src.getAttribute("ColorB");
                    if (!TextUtils.isEmpty(attr)) {
                        this.m_color[2] = Float.parseFloat(attr);
                        debugScript("load(), colorB \"%f\"", this.m_color[2]);
                    }
                    else {
                        debugScript("load(), failed to parse attribute \"ColorB\"");
                        hr = HRESULT.E_FAIL;
                    }
                }
                else {
                    debugScript("load(), failed to parse attribute \"ColorG\"");
                    hr = HRESULT.E_FAIL;
                }
            }
            else {
                debugScript("load(), failed to parse attribute \"ColorR\"");
                hr = HRESULT.E_FAIL;
            }
        }
        else if (this.m_type == CLGCommonDefs.EnCLGSourceType.ST_COMPITEM) {
            attr = src.getAttribute("CompName");
            if (!TextUtils.isEmpty(attr)) {
                this.m_compName = attr;
                debugScript("load(), compName \"%s\"", attr);
            }
            else {
                debugScript("load(), failed to parse attribute \"CompName\"");
                hr = HRESULT.E_FAIL;
            }
        }

        return hr;
    }
    
    public HRESULT save(Element dest) {
        return HRESULT.E_NOTIMPL;
    }
}
