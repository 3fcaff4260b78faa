/*
 * Passes the environment map on to PaperTearTransition_Base and adds no behaviour.
 */
package com.torletro.cesar.glfxwrapper;

import java.util.Map;

public class PaperTearTransition_09 extends PaperTearTransition_Base {
    public PaperTearTransition_09(Map<String, Object> env) {
        super(env);
    }
}
