/*
 * Builds a lookup from ShareTarget ordinal to a case number from 1 to 7, so code can switch on
 * SHARE_TARGET_CASES[target.ordinal()]. Any slot that is not assigned stays 0.
 */
package app.quaverio;

import com.torletro.videoaddesigner.activity.ProducingActivity;

public abstract class ProducingPlatformSwitchMap {
    public static final int[] SHARE_TARGET_CASES;

    static {
        // The array is sized by values().length, so every ordinal of the enum indexes within
        // bounds.
        int[] mapping = new int[ProducingActivity.ShareTarget.values().length];
        try {
            // Each store sits in its own try, so a constant missing from ShareTarget at run time
            // leaves its slot at 0 instead of failing class initialisation.
            mapping[ProducingActivity.ShareTarget.INSTAGRAM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ProducingActivity.ShareTarget.INSTAGRAM_REELS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ProducingActivity.ShareTarget.YOUTUBE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ProducingActivity.ShareTarget.FACEBOOK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ProducingActivity.ShareTarget.FACEBOOK_REELS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ProducingActivity.ShareTarget.TWITTER.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ProducingActivity.ShareTarget.TIKTOK.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        SHARE_TARGET_CASES = mapping;
    }
}
