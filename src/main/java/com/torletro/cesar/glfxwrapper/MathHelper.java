package com.torletro.cesar.glfxwrapper;

/** Small arithmetic helpers of the GL effects (the same formula as GlfxUtils.scaleOffset). */
public final class MathHelper {

    private MathHelper() {
    }

    /** (value - origin) * factor + offset: e.g. a pinch scale turned into a step around a start step. */
    public static float scaleAndOffset(float value, float origin, float factor, float offset) {
        return (value - origin) * factor + offset;
    }
}
