/*
 * Supplies the GLSL program for drawing a rendered motion-graphics texture: the vertex stage
 * places vertices with model, view and projection matrices and passes texture coordinates through,
 * and the fragment stage samples the texture and turns its premultiplied color back into straight
 * alpha.
 */
package com.torletro.cesar.media.motionGraphics;

import glfx.param.GlfxEffect;

public class MotionGraphicsEffect
  extends GlfxEffect
{
  public CLGraphicsRenderer renderer;
  public long lastUpdate;
  /* The script's duration in ms (MediaMotionGraphics.getScriptDuration), the output profile's */
  public long durationMs;

  public MotionGraphicsEffect() {
    // The first argument is the same name getLocalizedName returns; the rest are fixed.
    super("MotionGraphicsGLFX", "0", "private_", null, null, null, null, null, null, null, null, false);
  }

  @Override
  public final String getLocalizedName() {
    return "MotionGraphicsGLFX";
  }

  @Override
  public final String getVertexShaderCode(String parameters) {
    StringBuilder sb = new StringBuilder();

    sb.append("attribute vec4 a_position;\n");
    sb.append("attribute vec2 a_texCoords;\n");

    sb.append("uniform mat4 u_MMatrix;\n");
    sb.append("uniform mat4 u_VMatrix;\n");
    sb.append("uniform mat4 u_PMatrix;\n");

    sb.append("varying vec2 v_texCoords;\n");

    sb.append("void main()\n{\n");
    // Applied right to left: model, then view, then projection transform each vertex.
    sb.append("    gl_Position = u_PMatrix * u_VMatrix * u_MMatrix * a_position;\n");
    sb.append("    v_texCoords = a_texCoords;\n");

    sb.append("}");
    return sb.toString();
  }

  @Override
  public final String getFragmentShaderCode(String parameters) {
    StringBuilder sb = new StringBuilder();

    sb.append("uniform sampler2D u_texture0;\n\n");
    sb.append("precision mediump float;\nvarying vec2 v_texCoords;\n");
    sb.append("\nvoid main(){\n");
    sb.append("    vec4 color = texture2D(u_texture0, v_texCoords);\n");
    // Divides color by alpha to undo premultiplication; for example (0.25, 0.25, 0.25, 0.5)
    // becomes (0.5, 0.5, 0.5, 0.5).
    sb.append("    color.rgb /= color.a;\n");
    sb.append("    gl_FragColor = color;\n");

    sb.append("}");
    return sb.toString();
  }
}
