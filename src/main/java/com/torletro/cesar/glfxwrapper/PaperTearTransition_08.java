/*
 * Passes the environment map on to PaperTearTransition_Base and adds no behaviour.
 */
package com.torletro.cesar.glfxwrapper;

import java.util.Map;

public class PaperTearTransition_08 extends PaperTearTransition_Base {
    public PaperTearTransition_08(Map<String, Object> env) {
        super(env);
    }
}
