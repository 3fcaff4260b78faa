package com.torletro.cesar.media.motionGraphics;

import java.util.ArrayList;

/**
 * Two parallel lists of integers.
 */
public class ListPair {
    public final ArrayList<Integer> first = new ArrayList<Integer>();
    public final ArrayList<Integer> second = new ArrayList<Integer>();
}
