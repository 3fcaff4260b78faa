package com.torletro.cesar.glrenderer;

import glfx.param.GlfxEffect;

/**
 * The private effect a cut adds to take a snapshot of its frame: it draws the frame unchanged,
 * with shaders of its own, and its parameters (snapshot, format, snapshotWidth, snapshotHeight,
 * filepath) tell the render object where to save the picture. GLRendererObj draws it with a
 * RotateRenderObj.
 */
public class SnapshotGLFX extends GlfxEffect {
    private static final String VERTEX_SHADER =
            "uniform mat4 u_PMatrix;\n"
            + "uniform mat4 u_VMatrix;\n"
            + "uniform mat4 u_MMatrix;\n"
            + "attribute vec4 a_position;\n"
            + "attribute vec2 a_texCoords;\n"
            + "varying vec2 v_texCoords;\n"
            + "void main() {\n"
            + "    gl_Position = u_PMatrix * u_VMatrix * u_MMatrix * a_position;\n"
            + "    v_texCoords = a_texCoords;\n"
            + "}\n";

    private static final String FRAGMENT_SHADER =
            "#ifdef INPUT_IS_OES_TEXTURE\n"
            + "#extension GL_OES_EGL_image_external : require\n"
            + "#endif\n"
            + "precision mediump float;\n"
            + "#ifdef INPUT_IS_OES_TEXTURE\n"
            + "uniform samplerExternalOES u_texture0;\n"
            + "#else\n"
            + "uniform sampler2D u_texture0;\n"
            + "#endif\n"
            + "varying vec2 v_texCoords;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(u_texture0, v_texCoords);\n"
            + "}\n";

    public SnapshotGLFX() {
        super("SnapshotGLFX", "0", "private_", null, null, null, null, null, null, null, null, false);
    }

    @Override
    public String getLocalizedName() {
        return "SnapshotGLFX";
    }

    @Override
    public String getVertexShaderCode(String resName) {
        return VERTEX_SHADER;
    }

    @Override
    public String getFragmentShaderCode(String resName) {
        return FRAGMENT_SHADER;
    }
}
