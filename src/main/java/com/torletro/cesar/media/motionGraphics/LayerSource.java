/*
 * LayerSource is filled by load from one DOM element and read back through the getters, or dumped
 * as text lines by detailedInformation. load sets type before reading the rest, so on a failed
 * Solid read the type is already ST_SOLID with only some channels written.
 */
package com.torletro.cesar.media.motionGraphics;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * What an AVLayer draws, from its Source element: a solid RGB colour (0..1) or the composition
 * item named compName.
 */
public class LayerSource {
    public SourceType type = SourceType.ST_NONE;
    /**
     * getColor hands out this array itself, so a caller's writes change this source's colour.
     */
    public final float[] color = new float[3];
    public String compName = null;

    public SourceType getType() {
        return type;
    }

    public float[] getColor() {
        return color;
    }

    public String getCompName() {
        return compName;
    }

    public List<String> detailedInformation(int indentCount) {
        List<String> msgs = new ArrayList<String>();
        String indentStr = "";
        // Each indent level adds two dots, so indentCount 2 prefixes "....".
        for (int i = 0; i < indentCount; ++i) {
            indentStr += "..";
        }
        // The header and the end line carry the same hashCode, so nested dumps can be paired up.
        msgs.add(indentStr + "[LayerSource " + this.hashCode() + ", type " + this.type + "]\n");
        if (SourceType.ST_SOLID == this.type) {
            msgs.add(indentStr + "# Color (" + this.color[0] + ", " + this.color[1] + ", " + this.color[2] + ")\n");
        } else if (SourceType.ST_COMPITEM == this.type) {
            msgs.add(indentStr + "# CompName " + this.compName + "\n");
        }
        msgs.add(indentStr + "[LayerSource " + this.hashCode() + ", end]\n");
        return msgs;
    }

    /**
     * Reads Type ("Solid" with ColorR, ColorG, ColorB, or "CompItem" with CompName). A missing or
     * unknown Type returns E_FAIL; a missing colour channel or name sets E_FAIL.
     */
    public ResultCode load(Element src) {
        if (src == null) return ResultCode.E_INVALIDARG;
        ResultCode result = ResultCode.S_OK;
        String attr = src.getAttribute("Type");
        // DOM getAttribute gives an empty string for a missing attribute, so a missing Type falls
        // to the E_FAIL branch without a null check.
        if (attr.equals("Solid")) {
            type = SourceType.ST_SOLID;
        } else if (attr.equals("CompItem")) {
            type = SourceType.ST_COMPITEM;
        } else {
            return ResultCode.E_FAIL;
        }
        if (SourceType.ST_SOLID == type) {
            String[] names = {"ColorR", "ColorG", "ColorB"};
            for (int i = 0; i < names.length; i++) {
                attr = src.getAttribute(names[i]);
                if (TextUtils.isEmpty(attr)) {
                    result = ResultCode.E_FAIL;
                    // Stopping here leaves the later channels at their earlier values.
                    break;
                }
                // Text that is not a number makes Float.parseFloat throw NumberFormatException
                // instead of giving E_FAIL.
                color[i] = Float.parseFloat(attr);
            }
        } else {
            attr = src.getAttribute("CompName");
            if (TextUtils.isEmpty(attr)) {
                result = ResultCode.E_FAIL;
            } else {
                // On failure compName keeps its earlier value.
                compName = attr;
            }
        }
        return result;
    }
}
