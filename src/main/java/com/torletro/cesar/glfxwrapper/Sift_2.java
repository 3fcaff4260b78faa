/*
 * Behaves exactly like Evaporate, only forwarding the parameters to its constructor.
 */
package com.torletro.cesar.glfxwrapper;

import java.util.Map;

public class Sift_2 extends Evaporate {

    public Sift_2(Map<String, Object> parameters) {
        super(parameters);
    }
}
