/*
 * Builds, once when the class loads, a lookup table from ConfirmFeatureType ordinals to the small
 * case numbers that TryForFreeConfirmClickListener switches on.
 */
package com.torletro.videoaddesigner.ui.widget;

/**
 * Maps ConfirmFeatureType constants to the case indexes used by switch statements.
 */
public abstract class FeatureTypeOrdinalMap {
    public static final int[] CONFIRM_FEATURE_TYPE_CASES;

    static {
        // Sized to the enum, so every ordinal is a valid index; a slot not set below stays 0,
        // which sends the switch to its default branch.
        int[] iArr = new int[ConfirmFeatureType.values().length];
        try {
            iArr[ConfirmFeatureType.AI_ENHANCE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            iArr[ConfirmFeatureType.OBJECT_REMOVAL.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            iArr[ConfirmFeatureType.UNKNOWN.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        CONFIRM_FEATURE_TYPE_CASES = iArr;
    }
}
