/*
 * Holds two independent lists of integers together, with a helper that reports their sizes as
 * indented debug lines.
 */
package com.torletro.cesar.media.motionGraphics;

import java.util.ArrayList;

public class ListPair {
    /**
     * Both list references are final, but callers fill and clear their contents directly.
     */
    public final ArrayList<Integer> first = new ArrayList<Integer>();
    public final ArrayList<Integer> second = new ArrayList<Integer>();

    /**
     * Debug lines giving the size of each list, indented by indentSize levels of "..".
     */
    public ArrayList<String> dumpDebug(int indentSize) {
        StringBuilder indent = new StringBuilder();
        for (int i = 0; i < indentSize; i++) {
            indent.append("..");
        }
        ArrayList<String> lines = new ArrayList<>();
        lines.add(indent + "# first count: " + first.size() + "\n");
        lines.add(indent + "# second count: " + second.size() + "\n");
        return lines;
    }
}
