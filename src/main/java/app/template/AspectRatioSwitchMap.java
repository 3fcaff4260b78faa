/*
 * Builds a table once, at class load, from each APPTemplateParser.AspectRatio ordinal to a fixed
 * case number from 1 to 14. Code can then switch on stable ints rather than on ordinals, which
 * follow declaration order and shift when the enum is reordered.
 */
package app.template;

import com.torletro.videoaddesigner.templatexml.APPTemplateParser;

public abstract class AspectRatioSwitchMap {
    public static final int[] ASPECT_RATIO_CASES;

    static {
        // The array is sized from values(), so every ordinal indexes safely. Constants not listed
        // below keep 0: a constant missing from this list maps to 0, while TAR_1_1 maps to 12.
        int[] mapping = new int[APPTemplateParser.AspectRatio.values().length];
        try {
            // Each assignment is guarded on its own, so a constant absent from the enum loaded at
            // runtime raises a NoSuchFieldError that skips only that entry while the rest of the
            // table still fills.
            mapping[APPTemplateParser.AspectRatio.TAR_16_9.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[APPTemplateParser.AspectRatio.TAR_9_16.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[APPTemplateParser.AspectRatio.TAR_4_3.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[APPTemplateParser.AspectRatio.TAR_3_4.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[APPTemplateParser.AspectRatio.TAR_5_4.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[APPTemplateParser.AspectRatio.TAR_4_5.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[APPTemplateParser.AspectRatio.TAR_3_2.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[APPTemplateParser.AspectRatio.TAR_2_3.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[APPTemplateParser.AspectRatio.TAR_10_9.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[APPTemplateParser.AspectRatio.TAR_A4.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[APPTemplateParser.AspectRatio.TAR_B5.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[APPTemplateParser.AspectRatio.TAR_1_1.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[APPTemplateParser.AspectRatio.TAR_Event_Invitation.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[APPTemplateParser.AspectRatio.TAR_CUSTOM.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        ASPECT_RATIO_CASES = mapping;
    }
}
