/*
 * Passes the environment map on to PaperTearTransition_Base and adds no behaviour.
 */
package com.torletro.cesar.glfxwrapper;

import java.util.Map;

public class PaperTearTransition_03 extends PaperTearTransition_Base {
    public PaperTearTransition_03(Map<String, Object> env) {
        super(env);
    }
}
