/*
 * Uses GeometryTransition2 unchanged except that getScriptFileName returns brush_14.aep_Dump.xml;
 * the constructor map is passed straight through.
 */
package com.torletro.cesar.glfxwrapper;

import java.util.Map;

public class BrushTransition_14 extends GeometryTransition2
{
    public BrushTransition_14(final Map<String,Object> param)
    {
        super(param);
    }

    @Override
    public String getScriptFileName()
    {
        return "brush_14.aep_Dump.xml";
    }
}
