/*
 * Maps each CLVideoView.RenderMode ordinal to a fixed case number from 1 to 5, so code can switch
 * on these numbers rather than on ordinals.
 */
package com.torletro.media.video;

public abstract class RenderModeSwitchMap {
    /**
     * Sized by the enum's constant count at runtime; unset slots stay 0.
     */
    public static final int[] RENDER_MODE_CASES = new int[CLVideoView.RenderMode.values().length];

    static {
        // Each entry is guarded separately, so a constant absent at runtime leaves only its own
        // slot at 0.
        try {
            RENDER_MODE_CASES[CLVideoView.RenderMode.NATIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            RENDER_MODE_CASES[CLVideoView.RenderMode.GLES20.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            RENDER_MODE_CASES[CLVideoView.RenderMode.EGL_IMAGE_EXTERNAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            RENDER_MODE_CASES[CLVideoView.RenderMode.TEXTURE_VIEW.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            RENDER_MODE_CASES[CLVideoView.RenderMode.RAW_TEXTURE_VIEW.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
