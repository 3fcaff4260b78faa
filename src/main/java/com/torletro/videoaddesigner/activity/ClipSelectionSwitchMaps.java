/*
 * Builds two lookup tables that turn an enum constant's ordinal into a fixed case number: one for
 * ClipSelectionActivity.ClipSelectionMode and one for SourceCategoryFragment.SourceType. Each
 * array is sized from values().length and filled once in the static initializer, so both are
 * complete before any other member of the class is read. Slots that no assignment fills keep the
 * int default 0, so case numbers start at 1 and 0 means no mapped constant.
 */
package com.torletro.videoaddesigner.activity;

import com.torletro.videoaddesigner.ui.ClipSelection.SourceCategoryFragment;

public abstract class ClipSelectionSwitchMaps {
    /**
     * Indexed by ordinal, and the stored value is the case number, so reordering the enum's
     * constants moves slots but keeps each constant's number.
     */
    public static final int[] CLIP_SELECTION_MODE_CASES = new int[ClipSelectionActivity.ClipSelectionMode.values().length];
    public static final int[] SOURCE_TYPE_CASES;

    static {
        try {
            // Each assignment has its own try, so a constant missing from the enum at run time
            // raises NoSuchFieldError only for its own slot. That slot stays 0 while every other
            // slot is still filled.
            CLIP_SELECTION_MODE_CASES[ClipSelectionActivity.ClipSelectionMode.Image.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            CLIP_SELECTION_MODE_CASES[ClipSelectionActivity.ClipSelectionMode.ElteTia.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            CLIP_SELECTION_MODE_CASES[ClipSelectionActivity.ClipSelectionMode.AldeRix.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            CLIP_SELECTION_MODE_CASES[ClipSelectionActivity.ClipSelectionMode.QuaveRio.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            CLIP_SELECTION_MODE_CASES[ClipSelectionActivity.ClipSelectionMode.PhotoTool.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            CLIP_SELECTION_MODE_CASES[ClipSelectionActivity.ClipSelectionMode.Logo.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            CLIP_SELECTION_MODE_CASES[ClipSelectionActivity.ClipSelectionMode.ColorBoard.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        // Being a static final field, it must be assigned exactly once, and this initializer is
        // where that happens.
        SOURCE_TYPE_CASES = new int[SourceCategoryFragment.SourceType.values().length];
        try {
            SOURCE_TYPE_CASES[SourceCategoryFragment.SourceType.Video.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SOURCE_TYPE_CASES[SourceCategoryFragment.SourceType.Photo.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            SOURCE_TYPE_CASES[SourceCategoryFragment.SourceType.AiImage.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            SOURCE_TYPE_CASES[SourceCategoryFragment.SourceType.AiVideo.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            SOURCE_TYPE_CASES[SourceCategoryFragment.SourceType.ColorBoard.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            SOURCE_TYPE_CASES[SourceCategoryFragment.SourceType.Favorite.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            SOURCE_TYPE_CASES[SourceCategoryFragment.SourceType.GettyImages.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            SOURCE_TYPE_CASES[SourceCategoryFragment.SourceType.Pixabay.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
    }
}
