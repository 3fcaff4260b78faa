package com.torletro.videoaddesigner.activity;

import com.torletro.videoaddesigner.ui.ClipSelection.ClipSourcePanel;

/**
 * Lookup tables that map enum ordinals to small case numbers, so a switch keeps working if the
 * enum's constant order changes. Each array is sized by values().length, so every ordinal has a
 * slot. A slot left at 0 means no case matches.
 */
public abstract class ClipSelectionSwitchMaps {
    public static final int[] $SwitchMap$com$torletro$videoaddesigner$activity$ClipSelectionActivity$SelectionMode = new int[ClipSelectionActivity.SelectionMode.values().length];
    public static final int[] $SwitchMap$com$torletro$videoaddesigner$ui$ClipSelection$ClipSourcePanel$SourceType;

    static {
        // Each entry sits in its own try block. If a constant is missing at run time,
        // NoSuchFieldError skips only that entry and its slot stays 0.
        try {
            $SwitchMap$com$torletro$videoaddesigner$activity$ClipSelectionActivity$SelectionMode[ClipSelectionActivity.SelectionMode.Image.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$activity$ClipSelectionActivity$SelectionMode[ClipSelectionActivity.SelectionMode.ElteTia.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$activity$ClipSelectionActivity$SelectionMode[ClipSelectionActivity.SelectionMode.AldeRix.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$activity$ClipSelectionActivity$SelectionMode[ClipSelectionActivity.SelectionMode.QuaveRio.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$activity$ClipSelectionActivity$SelectionMode[ClipSelectionActivity.SelectionMode.PhotoTool.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$activity$ClipSelectionActivity$SelectionMode[ClipSelectionActivity.SelectionMode.Logo.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$activity$ClipSelectionActivity$SelectionMode[ClipSelectionActivity.SelectionMode.ColorBoard.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        // This array is created here rather than at its declaration, so it is built only after the
        // first table has been filled.
        $SwitchMap$com$torletro$videoaddesigner$ui$ClipSelection$ClipSourcePanel$SourceType = new int[ClipSourcePanel.SourceType.values().length];
        try {
            $SwitchMap$com$torletro$videoaddesigner$ui$ClipSelection$ClipSourcePanel$SourceType[ClipSourcePanel.SourceType.Video.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$ui$ClipSelection$ClipSourcePanel$SourceType[ClipSourcePanel.SourceType.Photo.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$ui$ClipSelection$ClipSourcePanel$SourceType[ClipSourcePanel.SourceType.AiImage.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$ui$ClipSelection$ClipSourcePanel$SourceType[ClipSourcePanel.SourceType.AiVideo.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$ui$ClipSelection$ClipSourcePanel$SourceType[ClipSourcePanel.SourceType.ColorBoard.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$ui$ClipSelection$ClipSourcePanel$SourceType[ClipSourcePanel.SourceType.Favorite.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$ui$ClipSelection$ClipSourcePanel$SourceType[ClipSourcePanel.SourceType.GettyImages.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$ui$ClipSelection$ClipSourcePanel$SourceType[ClipSourcePanel.SourceType.Pixabay.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
    }
}
