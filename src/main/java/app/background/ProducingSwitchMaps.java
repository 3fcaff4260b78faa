/*
 * Builds two tables at class load that map ShareTarget and FileType ordinals to fixed case numbers
 * for switch statements. Each table is sized to its enum's constant count. A constant that is not
 * listed, or is missing at runtime and caught as NoSuchFieldError, keeps the value 0.
 */
package app.background;

import com.torletro.videoaddesigner.activity.ProducingActivity;

/**
 * Maps {@link ProducingActivity.ShareTarget} and {@link ProducingActivity.FileType} ordinals to switch case indices.
 */
public abstract class ProducingSwitchMaps {
    public static final int[] SHARE_TARGET_CASES;
    public static final int[] FILE_TYPE_CASES;

    static {
        // The four listed share targets get 1 to 4. For example, FACEBOOK maps to 4 wherever its
        // ordinal falls.
        int[] shareOrdinals = new int[ProducingActivity.ShareTarget.values().length];
        try {
            shareOrdinals[ProducingActivity.ShareTarget.MORE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            shareOrdinals[ProducingActivity.ShareTarget.INSTAGRAM_REELS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            shareOrdinals[ProducingActivity.ShareTarget.FACEBOOK_REELS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            shareOrdinals[ProducingActivity.ShareTarget.FACEBOOK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        SHARE_TARGET_CASES = shareOrdinals;
        // Only PNG and JPG are mapped, to 1 and 2.
        int[] fileOrdinals = new int[ProducingActivity.FileType.values().length];
        try {
            fileOrdinals[ProducingActivity.FileType.PNG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            fileOrdinals[ProducingActivity.FileType.JPG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        FILE_TYPE_CASES = fileOrdinals;
    }
}
