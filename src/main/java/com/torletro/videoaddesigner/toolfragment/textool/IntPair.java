package com.torletro.videoaddesigner.toolfragment.textool;

/**
 * An immutable pair of ints. equals and hashCode are not overridden, so two pairs compare by
 * identity.
 */
public class IntPair {
    public final int first;
    public final int second;

    public IntPair(int i, int i2) {
        this.first = i;
        this.second = i2;
    }
}
