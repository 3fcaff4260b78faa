package com.torletro.videoaddesigner.toolfragment.styletool;

import app.garnobex.StyleTask;

/**
 * Maps each StyleTask.Type ordinal to a fixed case number from 1 to 8. Types not listed keep 0.
 */
public abstract class StyleToolActionSwitchMap {
    /**
     * Sized from the enum at class load, so every current ordinal has a slot.
     */
    public static final int[] $SwitchMap$com$torletro$videoaddesigner$toolfragment$styletool$StyleTask$Type = new int[StyleTask.Type.values().length];

    static {
        // Each entry is guarded separately. If a constant is missing at run time, NoSuchFieldError
        // leaves only that slot at 0 and the rest are still filled.
        try {
            $SwitchMap$com$torletro$videoaddesigner$toolfragment$styletool$StyleTask$Type[StyleTask.Type.Download.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$toolfragment$styletool$StyleTask$Type[StyleTask.Type.Apply.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$toolfragment$styletool$StyleTask$Type[StyleTask.Type.FaceDetection.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$toolfragment$styletool$StyleTask$Type[StyleTask.Type.ObjectRemoval.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$toolfragment$styletool$StyleTask$Type[StyleTask.Type.ApplyRemoval.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$toolfragment$styletool$StyleTask$Type[StyleTask.Type.ElteTia.ordinal()] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$toolfragment$styletool$StyleTask$Type[StyleTask.Type.ElteTiaDownload.ordinal()] = 7;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            $SwitchMap$com$torletro$videoaddesigner$toolfragment$styletool$StyleTask$Type[StyleTask.Type.QuaveRioPreview.ordinal()] = 8;
        } catch (NoSuchFieldError unused8) {
        }
    }
}
