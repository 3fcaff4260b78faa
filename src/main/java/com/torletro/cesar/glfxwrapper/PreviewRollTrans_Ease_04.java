/*
 * Thin subclass of PreviewRollTrans_Ease_Base; its one constructor forwards the parameter map
 * without further work.
 */
package com.torletro.cesar.glfxwrapper;

import java.util.Map;

public class PreviewRollTrans_Ease_04 extends PreviewRollTrans_Ease_Base {

    private static final String DEBUG_TAG = "PreviewRollTrans_Ease_04";

    public PreviewRollTrans_Ease_04(
            Map<String, Object> paramMap)
    {
        super(paramMap);
    }
}
