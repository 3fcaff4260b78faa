/*
 * Builds a lookup table from each StyleTask.Type ordinal to a case number from 1 to 8, so a switch
 * can branch on these small numbers. Each assignment sits in its own try, so if a constant is
 * missing at run time (NoSuchFieldError), only that slot stays 0 and the rest are still filled. An
 * ordinal with no entry reads as 0.
 */
package com.torletro.videoaddesigner.toolfragment.styletool;

import app.garnobex.StyleTask;

public abstract class StyleToolActionSwitchMap {
    /**
     * Sized to the number of enum constants, so every ordinal of the current enum is a valid
     * index.
     */
    public static final int[] STYLE_TASK_TYPE_CASES = new int[StyleTask.Type.values().length];

    static {
        try {
            STYLE_TASK_TYPE_CASES[StyleTask.Type.Download.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            STYLE_TASK_TYPE_CASES[StyleTask.Type.Apply.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            STYLE_TASK_TYPE_CASES[StyleTask.Type.FaceDetection.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            STYLE_TASK_TYPE_CASES[StyleTask.Type.ObjectRemoval.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            STYLE_TASK_TYPE_CASES[StyleTask.Type.ApplyRemoval.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            STYLE_TASK_TYPE_CASES[StyleTask.Type.ElteTia.ordinal()] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            STYLE_TASK_TYPE_CASES[StyleTask.Type.ElteTiaDownload.ordinal()] = 7;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            STYLE_TASK_TYPE_CASES[StyleTask.Type.QuaveRioPreview.ordinal()] = 8;
        } catch (NoSuchFieldError unused8) {
        }
    }
}
