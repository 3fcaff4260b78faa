/*
 * Builds a lookup table from each ToolType ordinal to a small case number, one through six, for
 * switching over colour adjustment tools.
 */
package app.britevan.listeners;

import app.background.ToolType;

public abstract class ColorAdjustSwitchMap {
    // Maps ToolType ordinals to switch case numbers.
    public static final int[] TOOL_TYPE_CASES;

    static {
        // Sized to every ToolType constant; any constant not assigned below keeps the value zero.
        int[] map = new int[ToolType.values().length];
        // Each assignment is wrapped so that a constant missing from ToolType at run time leaves
        // its slot at zero instead of failing class initialization.
        try {
            map[ToolType.Brightness.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[ToolType.Temperature.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[ToolType.Contrast.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[ToolType.Saturation.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[ToolType.Hue.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[ToolType.Tint.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        TOOL_TYPE_CASES = map;
    }
}
