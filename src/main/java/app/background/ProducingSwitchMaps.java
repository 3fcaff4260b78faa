package app.background;

import com.torletro.videoaddesigner.activity.ProducingActivity;

/**
 * Maps {@link ProducingActivity.ShareTarget} and {@link ProducingActivity.FileType} ordinals to switch case indices.
 */
public abstract class ProducingSwitchMaps {
    public static final int[] $SwitchMap$com$torletro$videoaddesigner$activity$ProducingActivity$ShareType;
    public static final int[] $SwitchMap$com$torletro$videoaddesigner$activity$ProducingActivity$FileType;

    static {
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
        $SwitchMap$com$torletro$videoaddesigner$activity$ProducingActivity$ShareType = shareOrdinals;
        // Sized from FileType, so a FileType with no listed case maps to 0.
        int[] fileOrdinals = new int[ProducingActivity.FileType.values().length];
        try {
            fileOrdinals[ProducingActivity.FileType.PNG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            fileOrdinals[ProducingActivity.FileType.JPG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$torletro$videoaddesigner$activity$ProducingActivity$FileType = fileOrdinals;
    }
}
