/*
 * Returns the Countly object held in the static field Countly.e_2.a.
 */
package com.torletro.uma.core;

import com.torletro.uma.core.countly.Countly;

public final class CountlyHolder {
    private CountlyHolder() {
    }

    public static Countly getCountly() {
        return Countly.e_2.a;
    }
}
