package com.torletro.videoaddesigner.activity;

import com.torletro.videoaddesigner.ui.ClipSelection.SourceCategoryFragment;

/**
 * Lookup tables that map enum ordinals to small case numbers, so a switch keeps working if the
 * enum's constant order changes. Each array is sized by values().length, so every ordinal has a
 * slot. A slot left at 0 means no case matches.
 */
public abstract class ClipSelectionSwitchMaps {
    public static final int[] $SwitchMap$com$torletro$videoaddesigner$activity$ClipSelectionActivity$SelectionMode = new int[ClipSelectionActivity.ClipSelectionMode.values().length];
    public static final int[] $SwitchMap$com$torletro$videoaddesigner$ui$ClipSelection$ClipSourcePanel$SourceType;

    static {
        // Each entry sits in its own try block. If a constant is missing at run time,
        // NoSuchFieldError skips only that entry and its slot stays 0.
        try {
            $SwitchMap$com$torletro$videoaddesigner$activity$ClipSelectionActivity$SelectionMode[ClipSelectionActivity.ClipSelectionMode.Image.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$activity$ClipSelectionActivity$SelectionMode[ClipSelectionActivity.ClipSelectionMode.ElteTia.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$activity$ClipSelectionActivity$SelectionMode[ClipSelectionActivity.ClipSelectionMode.AldeRix.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$activity$ClipSelectionActivity$SelectionMode[ClipSelectionActivity.ClipSelectionMode.QuaveRio.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$activity$ClipSelectionActivity$SelectionMode[ClipSelectionActivity.ClipSelectionMode.PhotoTool.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$activity$ClipSelectionActivity$SelectionMode[ClipSelectionActivity.ClipSelectionMode.Logo.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$activity$ClipSelectionActivity$SelectionMode[ClipSelectionActivity.ClipSelectionMode.ColorBoard.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        // This array is created here rather than at its declaration, so it is built only after the
        // first table has been filled.
        $SwitchMap$com$torletro$videoaddesigner$ui$ClipSelection$ClipSourcePanel$SourceType = new int[SourceCategoryFragment.SourceType.values().length];
        try {
            $SwitchMap$com$torletro$videoaddesigner$ui$ClipSelection$ClipSourcePanel$SourceType[SourceCategoryFragment.SourceType.Video.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$ui$ClipSelection$ClipSourcePanel$SourceType[SourceCategoryFragment.SourceType.Photo.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$ui$ClipSelection$ClipSourcePanel$SourceType[SourceCategoryFragment.SourceType.AiImage.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$ui$ClipSelection$ClipSourcePanel$SourceType[SourceCategoryFragment.SourceType.AiVideo.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$ui$ClipSelection$ClipSourcePanel$SourceType[SourceCategoryFragment.SourceType.ColorBoard.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$ui$ClipSelection$ClipSourcePanel$SourceType[SourceCategoryFragment.SourceType.Favorite.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$ui$ClipSelection$ClipSourcePanel$SourceType[SourceCategoryFragment.SourceType.GettyImages.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$ui$ClipSelection$ClipSourcePanel$SourceType[SourceCategoryFragment.SourceType.Pixabay.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
    }
}
