/*
 * Wraps a type code as a java.util.Function. For type 0 it casts the input to String and returns
 * TitleData.fromString of it.
 */
package com.torletro.cesar.title;

import java.util.function.Function;

// Dispatches to one of several functions selected by type.
public final class DynamicColorFunction implements Function {
    public final int type;

    public DynamicColorFunction(int type) {
        this.type = type;
    }

    @Override
    public final Object apply(Object text) {
        // Any type other than 0 yields null. A non-String input to type 0 throws
        // ClassCastException.
        switch (type) {
            case 0:
                return TitleData.fromString((String) text);
            default:
                return null;
        }
    }
}
