/*
 * Static table that turns each APPTemplateParser.AspectRatio constant into a small case number for
 * switch statements; it is filled once when the class loads. It is indexed by ordinal and maps
 * TAR_1_1 to 1 and so on up to TAR_CUSTOM at 14, and any constant not listed stays 0.
 */
package com.torletro.videoaddesigner.ui.widget;

import com.torletro.videoaddesigner.templatexml.APPTemplateParser;

public abstract class TemplateRatioSwitchMap {
    /**
     * Its length equals the enum's value count, so any constant's ordinal is a valid index; for
     * example, ASPECT_RATIO_CASES[TAR_16_9.ordinal()] is 2.
     */
    public static final int[] ASPECT_RATIO_CASES;

    static {
        int[] map = new int[APPTemplateParser.AspectRatio.values().length];
        try {
            // Each entry sits in its own try, so a constant that no longer exists at run time
            // raises NoSuchFieldError and leaves only that slot at 0.
            map[APPTemplateParser.AspectRatio.TAR_1_1.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[APPTemplateParser.AspectRatio.TAR_16_9.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[APPTemplateParser.AspectRatio.TAR_9_16.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[APPTemplateParser.AspectRatio.TAR_4_3.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[APPTemplateParser.AspectRatio.TAR_3_4.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[APPTemplateParser.AspectRatio.TAR_5_4.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            map[APPTemplateParser.AspectRatio.TAR_4_5.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            map[APPTemplateParser.AspectRatio.TAR_3_2.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            map[APPTemplateParser.AspectRatio.TAR_2_3.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            map[APPTemplateParser.AspectRatio.TAR_10_9.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            map[APPTemplateParser.AspectRatio.TAR_A4.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            map[APPTemplateParser.AspectRatio.TAR_B5.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            map[APPTemplateParser.AspectRatio.TAR_Event_Invitation.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            map[APPTemplateParser.AspectRatio.TAR_CUSTOM.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        ASPECT_RATIO_CASES = map;
    }
}
