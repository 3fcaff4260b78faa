package app.background;

/**
 * Maps each ToolType constant to a fixed case number from 1 to 6 for switch dispatch, so
 * switches keep working even if the enum order changes.
 */
public abstract class AdjustmentSwitchMap {
    public static final int[] TOOL_TYPE_CASES;

    static {
        // The table is sized to the enum at run time; constants not listed here keep 0 and fall
        // through to a switch default.
        int[] ordinals = new int[ToolType.values().length];
        // Each entry is guarded on its own so that a constant missing from the enum at run time
        // skips only that entry instead of failing class initialisation.
        try {
            ordinals[ToolType.Brightness.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[ToolType.Temperature.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[ToolType.Contrast.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[ToolType.Saturation.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[ToolType.Hue.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[ToolType.Tint.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        TOOL_TYPE_CASES = ordinals;
    }
}
