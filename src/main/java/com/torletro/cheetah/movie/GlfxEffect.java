package com.torletro.cheetah.movie;

import com.torletro.cesar.glfxmanager.GLFXManager;

/**
 * A clip's effect slot (colour preset, colour adjustment, blending mode, mask, ...): it carries the
 * GLFX effect with its parameters and keyframes in glfxEffect.
 */
public class GlfxEffect implements Cloneable {
    public glfx.param.GlfxEffect glfxEffect;

    public GlfxEffect(glfx.param.GlfxEffect glfxEffect) {
        this.glfxEffect = glfxEffect;
    }

    /** A slot that holds no GLFX effect. */
    public final boolean isEmpty() {
        return glfxEffect == null;
    }

    public static GlfxEffect createColorAdj() {
        return new GlfxEffect(GLFXManager.createEffect("private_", "ColorAdj"));
    }

    public static GlfxEffect createColorTemperature() {
        return new GlfxEffect(GLFXManager.createEffect("private_", "ColorTemperature"));
    }

    public static GlfxEffect createHue() {
        return new GlfxEffect(GLFXManager.createEffect("private_", "Hue"));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        GlfxEffect copy = (GlfxEffect) super.clone();
        // The GLFX effect holds the parameter values, so the copy gets its own.
        if (glfxEffect != null) {
            copy.glfxEffect = (glfx.param.GlfxEffect) glfxEffect.clone();
        }
        return copy;
    }
}
