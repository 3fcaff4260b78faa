/*
 * Registers a GlfxEffect named "ParticleGLFX" that returns null for both its vertex and fragment
 * shader source, and carries a ResourceLoader in loader.
 */
package app.particle;

import glfx.param.GlfxEffect;

public class ParticleGlfxEffect extends GlfxEffect {
    public ResourceLoader loader;

    public ParticleGlfxEffect() {
        super("ParticleGLFX", "0", "private_", null, null, null, null, null, null, null, null, false);
    }

    @Override
    public final String getLocalizedName() {
        return "ParticleGLFX";
    }

    @Override
    public final String getVertexShaderCode(String str) {
        return null;
    }

    @Override
    public final String getFragmentShaderCode(String str) {
        return null;
    }
}
