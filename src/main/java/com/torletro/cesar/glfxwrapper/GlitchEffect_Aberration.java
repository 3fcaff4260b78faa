/*
 * Builds a chromatic-aberration glitch. The shader averages u_sampleCount texture reads shifted by
 * +shift and by -shift along x, where shift is each sample's distortion progress times 0.05 times
 * u_strength. Red comes from the +shift average, and green and blue come from the -shift average.
 * updateUniforms adds the strength parameter after the inherited uniforms.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import glfx.param.FloatParam;

import java.util.Map;

public class GlitchEffect_Aberration extends GlitchEffect_ContinuousBase
{
    /**
     * When u_sampleCount is zero or less, the texel passes through unchanged; otherwise alpha is
     * forced to 1.0. Example: distortion progress 1.0 and strength 1.0 give a shift of 0.05 of the
     * texture width each way, so red and the other channels are taken 0.1 apart.
     */
    protected static final String FRAGMENT_ABERRATION =
        "#extension GL_OES_EGL_image_external : require\n" +
        "precision highp float;\n" +
        "varying vec2 v_texCoords;\n" +
        "uniform sampler2D u_texture0;\n" +
        "uniform int u_sampleCount;\n" +
        "uniform float u_totalProgress[30];\n" +
        "uniform float u_distortionProgress[30];\n" +
        "uniform float u_strength;\n" +
        "\n" +
        "void main(){\n" +
        "    if ( u_sampleCount > 0 ) {\n" +
        "        vec4 firstColor = vec4(0.0);\n" +
        "        vec4 secondColor = vec4(0.0);\n" +
        "        for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
        "            vec2 shift = vec2(u_distortionProgress[i]*0.05, 0.0 ) * u_strength;\n" +
        "            vec2 texCoords1 = v_texCoords + shift;\n" +
        "            vec2 texCoords2 = v_texCoords - shift;\n" +
        "            firstColor += texture2D(u_texture0, texCoords1);\n" +
        "            secondColor += texture2D(u_texture0, texCoords2);\n" +
        "        }\n" +
        "\n" +
        "        firstColor /= float(u_sampleCount);\n" +
        "        secondColor /= float(u_sampleCount);\n" +
        "        gl_FragColor.a = 1.0;\n" +
        "        gl_FragColor.r = firstColor.r;\n" +
        "        gl_FragColor.g = secondColor.g;\n" +
        "        gl_FragColor.b = secondColor.b;\n" +
        "    } else {\n" +
        "        gl_FragColor = texture2D(u_texture0, v_texCoords);\n" +
        "    }\n" +
        "}";

    public GlitchEffect_Aberration(Map<String, Object> args)
    {
        super(args);
    }

    @Override
    public String getFragmentShaderCode()
    {
        return FRAGMENT_ABERRATION;
    }

    @Override
    public int getMaxSampleCount(boolean forLowEndDevice)
    {
        // Two samples are used whether or not forLowEndDevice is set.
        return 2;
    }

    @Override
    public void init()
    {
        // The inherited setup runs first, so the timing, easing and seed values assigned below are
        // the ones left in place.
        super.init();

        m_lSurgeBase = 300000L;
        m_lSurgeGap = 400000L;

        m_fSurgeRatioBase = 0.2f;
        m_easeFunction1 = new EaseFunction.CubicEaseIn();
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.CubicEaseIn());
        m_nSeed = 5000;
    }

    @Override
    public void updateUniforms()
    {
        super.updateUniforms();

        {
            int MaxDistortionUniform = GLES20.glGetUniformLocation(mProgramObject, "u_strength");
            GLRendererBase.checkGlError("glGetUniformLocation");
            // The strength is read from the effect parameter on every update, so a changed value
            // reaches the shader on the next frame. The cast throws ClassCastException if that
            // parameter is not a FloatParam.
            GLES20.glUniform1f(MaxDistortionUniform, ((FloatParam) mGLFX.getParameter("IDS_Vi_Param_Strength_Name")).value);
            GLRendererBase.checkGlError("glUniform1f");
        }
    }
}
