/*
 * Draws a horizontal band in which each pixel is mixed with the texel at the band's vertical
 * centre. updateDistortionParameters divides the clip into whole jitter periods derived from the
 * frequency parameter. It eases the progress within the current period with cubic ease-in-out,
 * sweeps the band start across the range parameter from an offset, and grows and shrinks the
 * band's thickness near each period's ends. updateUniforms then sends both band edges.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import glfx.param.FloatParam;

import java.util.Map;

public class GlitchEffect_BlurBar extends DistortionEffect_SinglePlane
{
    /**
     * The mix weight rises from 0.5 at u_barStart to 1.0 at u_barStop. Pixels outside the open
     * interval between them pass through.
     */
    protected static final String FRAGMENT_BLUR_BAR =
        "#extension GL_OES_EGL_image_external : require\n" +
        "precision highp float;\n" +
        "varying vec2 v_texCoords;\n" +
        "uniform sampler2D u_texture0;\n" +
        "uniform float u_barStart;\n" +
        "uniform float u_barStop;\n" +
        "uniform int u_sampleCount;\n" +
        "uniform float u_totalProgress[30];\n" +
        "uniform float u_distortionProgress[30];\n" +
        "\n" +
        "void main(){\n" +
        "    if (( v_texCoords.y > u_barStart ) && ( v_texCoords.y < u_barStop )) {\n" +
        "        vec4 srcColor = texture2D(u_texture0, v_texCoords);\n" +
        "        vec4 blurColor = texture2D(u_texture0, vec2(v_texCoords.x, (u_barStart + u_barStop) / 2.0));\n" +
        "        float ratio = ( v_texCoords.y - u_barStart ) / ( u_barStop - u_barStart );\n" +
        "        ratio = ratio * 0.5 + 0.5;\n" +
        "        gl_FragColor = mix(srcColor, blurColor, ratio);\n" +
        "    } else {\n" +
        "        gl_FragColor = texture2D(u_texture0, v_texCoords);\n" +
        "    }\n" +
        "}";

    /**
     * A value of -1 means the period is not yet computed. It is filled on the first update and
     * then reused, so later changes to frequency or key times do not alter it.
     */
    protected long m_lJitterDuration;
    protected EaseFunction m_easeFunction;
    protected float m_fBlurStart;
    protected float m_fBlurStop;

    /**
     * Base jitter period, divided by the frequency parameter to get the target period.
     */
    protected static long DEFAULT_SHIFT_DURATION = 1000000L;

    public GlitchEffect_BlurBar(Map<String, Object> args)
    {
        super(args);
    }

    @Override
    public String getFragmentShaderCode()
    {
        return FRAGMENT_BLUR_BAR;
    }

    @Override
    public int getMaxSampleCount(boolean forLowEndDevice)
    {
        return 1;
    }

    @Override
    public void init()
    {
        super.init();

        m_easeFunction = new EaseFunction.CubicEaseInOut();
        m_lJitterDuration = -1L;
    }

    @Override
    public void updateDistortionParameters(long presentationTime, long keyTimeIn, long keyTimeOut, long frameDuration, float totalProgress, float distortionProgress)
    {
        long duration = keyTimeOut - keyTimeIn;
        FrameProgress frameProgress = getFrameProgress(presentationTime, keyTimeIn, keyTimeOut, frameDuration, duration);
        float startProgress = frameProgress.m_fStartProgress;
        float stopProgress = frameProgress.m_fStopProgress;

        m_sampleCount = getSampleCount(startProgress, stopProgress, frameProgress.m_fFrameDurationToProgressRatio);

        FloatParam shiftParam = (FloatParam)mGLFX.getParameter("IDS_Vi_Param_Glitch_Shift_Name");
        float strengthParam = ((FloatParam)mGLFX.getParameter("IDS_Vi_Param_Glitch_Range_Name")).value;
        // The band start sweeps from shift*(1-range) to that plus range. Example: shift 0.5 and
        // range 0.4 give a sweep from 0.3 to 0.7.
        float blurBar_ShiftParam = shiftParam.value * (1.0f - strengthParam);

        if ( -1L == m_lJitterDuration ) {
            float frequencyParam = ((FloatParam)mGLFX.getParameter("IDS_Vi_Param_Frequency_Name")).value;
            // The 0.001 keeps frequency 0 from dividing by zero. Example: duration 5000000 and
            // frequency 1 give a target of 999000, floor(5000000/999000) is 5, and each period is
            // 1000000. When the target exceeds the duration, the count is clamped to 1 and one
            // period spans the whole clip.
            long oscillateCount = (long)Math.floor((double)duration/(long)((float)DEFAULT_SHIFT_DURATION/(frequencyParam+0.001f)));
            if ( oscillateCount <= 0L )
                oscillateCount = 1L;
            m_lJitterDuration = duration / oscillateCount;
        }

        long presentationTimeInJitter = presentationTime - keyTimeIn;
        // Repeated subtraction finds the position within the current period. Because the test is
        // strict, a time exactly on a boundary gives progress 1.0 rather than 0.
        while ( presentationTimeInJitter > m_lJitterDuration )
            presentationTimeInJitter -= m_lJitterDuration;
        float jitterProgress = (float)presentationTimeInJitter / (float)m_lJitterDuration;

        float easedJitterProgress = m_easeFunction.getEasedValue(jitterProgress);
        m_fBlurStart = blurBar_ShiftParam + strengthParam * easedJitterProgress;
        float blurStop = 0.1f;
        // The thickness is at most 0.1. It grows linearly from 0 over the first fifth of the eased
        // progress and shrinks back to 0 over the last fifth. Example: eased 0.1 gives 0.05, and
        // eased 0.9 gives about 0.05.
        if ( easedJitterProgress < 0.2 )
            blurStop *= easedJitterProgress/0.2f;
        else if ( easedJitterProgress > 0.8 )
            blurStop *= (1.0f - easedJitterProgress)/0.19999999f;
        m_fBlurStop = m_fBlurStart + blurStop;

        // Only slot 0 is filled, matching the single sample this effect allows.
        m_TotalProgress[0] = startProgress;
        m_DistortionProgress[0] = easedJitterProgress;
    }

    @Override
    public void updateUniforms()
    {
        super.updateUniforms();

        {
            int barStartUniform = GLES20.glGetUniformLocation(mProgramObject, "u_barStart");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniform1f(barStartUniform, m_fBlurStart);
            GLRendererBase.checkGlError("glUniform1f");
        }

        {
            int barStopUniform = GLES20.glGetUniformLocation(mProgramObject, "u_barStop");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniform1f(barStopUniform, m_fBlurStop);
            GLRendererBase.checkGlError("glUniform1f");
        }
    }
}
