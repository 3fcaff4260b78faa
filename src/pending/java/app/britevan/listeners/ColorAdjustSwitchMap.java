package app.britevan.listeners;

import coloradjust.ColorAdjustType;

/**
 * Indices whose constant is missing stay 0, which matches no case.
 */
public abstract class ColorAdjustSwitchMap {
    // Maps ColorAdjustType ordinals to switch case numbers.
    public static final int[] $SwitchMap$coloradjust$ColorAdjustType;

    static {
        // Sized by the runtime enum, and each NoSuchFieldError catch lets a missing constant be
        // skipped rather than failing class initialization.
        int[] map = new int[ColorAdjustType.values().length];
        try {
            map[ColorAdjustType.Brightness.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[ColorAdjustType.Temperature.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[ColorAdjustType.Contrast.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[ColorAdjustType.Saturation.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[ColorAdjustType.Hue.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[ColorAdjustType.Tint.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$coloradjust$ColorAdjustType = map;
    }
}
