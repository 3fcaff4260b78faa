/*
 * Adds no behaviour of its own; it passes the parameter map to Evaporate and inherits everything
 * else.
 */
package com.torletro.cesar.glfxwrapper;

import java.util.Map;

public class Water_droplets extends Evaporate {
    public Water_droplets(Map<String, Object> param) {
        super(param);
    }
}
