package app.background;

/**
 * Maps {@link HolidayTheme} ordinals to switch case indices.
 */
public abstract class HolidayThemeSwitchMap {

    public static final int[] $SwitchMap$background$HolidayTheme;

    static {
        int[] ordinals = new int[HolidayTheme.values().length];
        try {
            ordinals[HolidayTheme.GoldenWeek.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[HolidayTheme.Christmas.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[HolidayTheme.NewYear.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$background$HolidayTheme = ordinals;
    }
}
