/*
 * Uses GeometryTransition2 unchanged except that getScriptFileName returns brush_20.aep_Dump.xml;
 * the constructor map is passed straight through.
 */
package com.torletro.cesar.glfxwrapper;

import java.util.Map;

public class BrushTransition_20 extends GeometryTransition2
{
    public BrushTransition_20(final Map<String,Object> param)
    {
        super(param);
    }

    @Override
    public String getScriptFileName()
    {
        return "brush_20.aep_Dump.xml";
    }
}
