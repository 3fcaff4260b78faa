/*
 * Uses GeometryTransition2 unchanged except that getScriptFileName returns brush_08.aep_Dump.xml;
 * the constructor map is passed straight through.
 */
package com.torletro.cesar.glfxwrapper;

import java.util.Map;

public class BrushTransition_08 extends GeometryTransition2
{
    public BrushTransition_08(final Map<String,Object> param)
    {
        super(param);
    }

    @Override
    public String getScriptFileName()
    {
        return "brush_08.aep_Dump.xml";
    }
}
