/*
 * Passes its parameter map unchanged to the base roll transition, with no behaviour of its own.
 */
package com.torletro.cesar.glfxwrapper;

import java.util.Map;

public class PreviewRollTrans_Ease_09 extends PreviewRollTrans_Ease_Base
{
    private static final String DEBUG_TAG = "PreviewRollTrans_Ease_09";
    public PreviewRollTrans_Ease_09(Map<String, Object> params)
    {
        super(params);
    }
}
