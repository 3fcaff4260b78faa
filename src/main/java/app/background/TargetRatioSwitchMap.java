package app.background;

import com.torletro.videoaddesigner.templatexml.APPTemplateParser;

/**
 * Ordinal lookup table for switches over APPTemplateParser.AspectRatio.
 */
public abstract class TargetRatioSwitchMap {
    public static final int[] ASPECT_RATIO_CASES;

    static {
        int[] map = new int[APPTemplateParser.AspectRatio.values().length];
        try {
            map[APPTemplateParser.AspectRatio.TAR_16_9.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
        try {
            map[APPTemplateParser.AspectRatio.TAR_9_16.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
        try {
            map[APPTemplateParser.AspectRatio.TAR_1_1.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
        ASPECT_RATIO_CASES = map;
    }
}
