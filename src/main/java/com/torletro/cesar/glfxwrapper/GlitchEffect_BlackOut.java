/*
 * Pushes the frame toward a solid level. The shader adds (u_solidColor - 0.5) * 2 * distortion
 * progress to each RGB channel of the unshifted texel and averages over the samples. init fixes
 * the level at 0.0, so a progress of 1 subtracts 1.0 from every channel and gives black. Bounce
 * ease functions and the surge timing are also set in init. updateUniforms sends the level after
 * the inherited uniforms.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class GlitchEffect_BlackOut extends GlitchEffect_ContinuousBase
{
    /**
     * Every iteration reads the same coordinate, so samples differ only by their ratio, and alpha
     * is averaged unchanged. Example: solid level 0.0 and ratio 0.5 lower each channel by 0.5,
     * while a level of 1.0 would raise them by 0.5.
     */
    protected static final String FRAGMENT_BLACKOUT_FX =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision highp float;\n" +
                    "varying vec2 v_texCoords;\n" +
                    "uniform sampler2D u_texture0;\n" +
                    "uniform int u_sampleCount;\n" +
                    "uniform float u_totalProgress[30];\n" +
                    "uniform float u_distortionProgress[30];\n" +
                    "uniform float u_solidColor;\n" +
                    "\n" +
                    "void main(){\n" +
                    "    vec4 color = vec4(0.0);\n" +
                    "\n" +
                    "    for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
                    "        vec4 frameColor = texture2D(u_texture0, v_texCoords);\n" +
                    "        float ratio = u_distortionProgress[i]" + ";\n" +
                    "        frameColor.r = frameColor.r + ( u_solidColor - 0.5 ) * ratio * 2.0;\n" +
                    "        frameColor.g = frameColor.g + ( u_solidColor - 0.5 ) * ratio * 2.0;\n" +
                    "        frameColor.b = frameColor.b + ( u_solidColor - 0.5 ) * ratio * 2.0;\n" +
                    "        color += frameColor;\n" +
                    "    }\n" +
                    "\n" +
                    "    color /= float(u_sampleCount);\n" +
                    "    gl_FragColor = color;\n" +
                    "}";

    /**
     * Level the colours move toward: 0.0 darkens and 1.0 brightens, scaled by the distortion
     * progress.
     */
    protected float m_fSolidColor;
    public GlitchEffect_BlackOut(Map<String, Object> args)
    {
        super(args);
    }

    @Override
    public String getFragmentShaderCode()
    {
        return FRAGMENT_BLACKOUT_FX;
    }

    @Override
    public int getMaxSampleCount(boolean forLowEndDevice)
    {
        // A single sample, so the shader's average is just that one adjusted texel.
        return 1;
    }

    @Override
    public void init()
    {
        super.init();

        m_lSurgeBase = 1000000L;
        m_lSurgeGap = 800000L;

        m_fSurgeRatioBase = 0.0f;
        m_easeFunction1 = new EaseFunction.BounceEaseIn();
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.BounceEaseIn());

        m_fSolidColor = 0.0f;
    }

    @Override
    public void updateUniforms()
    {
        super.updateUniforms();

        {
            int MaxDistortionUniform = GLES20.glGetUniformLocation(mProgramObject, "u_solidColor");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniform1f(MaxDistortionUniform, m_fSolidColor);
            GLRendererBase.checkGlError("glUniform2f");
        }
    }
}
