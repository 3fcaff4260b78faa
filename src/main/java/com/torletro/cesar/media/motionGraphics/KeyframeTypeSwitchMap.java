/*
 * Builds a table, filled once when the class is initialised, that maps each KeyframeType
 * constant's ordinal to a fixed case number from 1 to 7 for anchor point, position, its X, Y and Z
 * parts, scale and rotation.
 */
package com.torletro.cesar.media.motionGraphics;

// Maps KeyframeType ordinals to switch case indices
public abstract class KeyframeTypeSwitchMap {
    public static final int[] KEYFRAME_TYPE_CASES = new int[KeyframeType.values().length];

    static {
        // Each assignment has its own NoSuchFieldError catch, so a constant missing from the enum
        // at run time leaves only its entry at the default 0 and class initialisation still
        // finishes.
        try {
            KEYFRAME_TYPE_CASES[KeyframeType.KT_ANCHORPOINT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            KEYFRAME_TYPE_CASES[KeyframeType.KT_POSITION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            KEYFRAME_TYPE_CASES[KeyframeType.KT_POSITIONX.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            KEYFRAME_TYPE_CASES[KeyframeType.KT_POSITIONY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            KEYFRAME_TYPE_CASES[KeyframeType.KT_POSITIONZ.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            KEYFRAME_TYPE_CASES[KeyframeType.KT_SCALE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            KEYFRAME_TYPE_CASES[KeyframeType.KT_ROTATION.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
