/*
 * An immutable pair of ints, fixed once by the constructor.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

public class IntPair {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
