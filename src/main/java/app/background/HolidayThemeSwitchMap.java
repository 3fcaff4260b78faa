/*
 * Builds a table once, at class load, mapping CampaignEvent ordinals to case numbers 1 to 3.
 * Switches can then use fixed case numbers, whatever order the enum constants have.
 */
package app.background;

/**
 * Maps {@link CampaignEvent} ordinals to switch case indices.
 */
public abstract class HolidayThemeSwitchMap {

    public static final int[] CAMPAIGN_EVENT_CASES;

    static {
        int[] ordinals = new int[CampaignEvent.values().length];
        // A constant missing at runtime throws NoSuchFieldError, which is swallowed, so that entry
        // stays 0 and matches no numbered case.
        try {
            ordinals[CampaignEvent.GoldenWeek.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[CampaignEvent.Christmas.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[CampaignEvent.NewYear.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        CAMPAIGN_EVENT_CASES = ordinals;
    }
}
