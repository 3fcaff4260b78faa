/*
 * Stand-in for the maker's native object-removal core (a JNI inpainting library that loads the
 * ObjectRemovalModel/inpaint.cla model; it is not in the first commit and not served anywhere).
 * Inpainting is not available here: no model is ever loaded, init loads nothing, and
 * applyInpaintMask returns a block without a bitmap, so an object removal ends without a result.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.graphics.Bitmap;

public final class ObjectRemovalCore {

    /** The native result: the inpainted bitmap, or null when there is none. */
    public static final class MemoryBlock {
        public Bitmap bitmap;
    }

    /** Cache file of the last removal result, kept for undo. */
    public static String undoRemovalItem;

    private ObjectRemovalCore() {
    }

    public static boolean isModelInitInJNI() {
        return false;
    }

    public static void init(String modelPath) {
    }

    public static MemoryBlock applyInpaintMask() {
        return new MemoryBlock();
    }
}
