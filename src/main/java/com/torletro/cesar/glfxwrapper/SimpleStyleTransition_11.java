/*
 * GeometryTransition2 with getScriptFileName overridden to return 11.aep_Dump.xml; everything else
 * is inherited unchanged.
 */
package com.torletro.cesar.glfxwrapper;

import java.util.Map;

public class SimpleStyleTransition_11 extends GeometryTransition2 {
    public SimpleStyleTransition_11(Map<String, Object> parameters) {
        super(parameters);
    }

    @Override
    public String getScriptFileName() {
        return "11.aep_Dump.xml";
    }
}
