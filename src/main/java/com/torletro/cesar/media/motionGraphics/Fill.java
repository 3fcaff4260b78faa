/*
 * Fill settings for a shape: an enabled flag plus keyframe lists for color and opacity, with a
 * method that renders them as indented text lines.
 */
package com.torletro.cesar.media.motionGraphics;

import java.util.ArrayList;

import com.torletro.cesar.glfxwrapper.GlfxUtils;

import util.StringUtils;

/****************************************************************************
 *  Fill
 *---------------------------------------------------------------------------*/
public class Fill
{
    public boolean				   enabled;
    public final ArrayList<Keyframe> colors = new ArrayList<>();
    public final ArrayList<Keyframe> opacities = new ArrayList<>();

    /*********************************************************************
     * Public implementation
     ********************************************************************/
    public ArrayList detailedInformation(int _nIndentLevel) {

        // Prints the header at the given level, then each list's count followed by its keyframes,
        // which GlfxUtils.dumpKeyframe appends to the same list; an empty list still prints a
        // count of zero.
        ArrayList<String> cgStringList = new ArrayList<>();
        String strTabLevel = "";
        for (int i=0; i<_nIndentLevel; ++i) {
            strTabLevel = StringUtils.concatTwo(strTabLevel, "..");
        }
        cgStringList.add(strTabLevel + "[CLGFill " + hashCode() + ", enabled " + enabled + "]" + "\n");
        cgStringList.add(strTabLevel + "# color count: " + colors.size() + "\n");
        if (colors.size() > 0) {
            for (Keyframe keyframeItem : colors) {
                GlfxUtils.dumpKeyframe(_nIndentLevel, 1, keyframeItem, cgStringList);
            }
        }
        cgStringList.add(strTabLevel + "# opacity count: " + opacities.size() + "\n");
        if (opacities.size() > 0) {
            for (Keyframe keyframeItem : opacities) {
                GlfxUtils.dumpKeyframe(_nIndentLevel, 1, keyframeItem, cgStringList);
            }
        }
        cgStringList.add(strTabLevel + "[CLGFill " + hashCode() + ", end]" + "\n");
        return cgStringList;
    }
}
