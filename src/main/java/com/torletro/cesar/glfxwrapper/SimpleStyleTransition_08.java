/*
 * GeometryTransition2 with getScriptFileName overridden to return 08.aep_Dump.xml; everything else
 * is inherited unchanged.
 */
package com.torletro.cesar.glfxwrapper;

import java.util.Map;

public class SimpleStyleTransition_08 extends GeometryTransition2 {
    public SimpleStyleTransition_08(Map<String, Object> parameters) {
        super(parameters);
    }

    @Override
    public String getScriptFileName() {
        return "08.aep_Dump.xml";
    }
}
