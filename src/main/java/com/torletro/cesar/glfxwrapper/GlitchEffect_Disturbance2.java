/*
 * Shifts pixel rows sideways only inside a thin horizontal band that sweeps through the frame in
 * y. A fixed-seed wave texture supplies the per-row offset, and the shift tapers to zero at both
 * band edges. On its first call, updateDistortionParameters builds and uploads the texture; once
 * per run it fixes the jitter period from the frequency parameter. On every call it places the
 * band from eased progress through the current period and fills the per-sample progress arrays.
 * updateUniforms then sends the band bounds, strength and texture, and init clears the lazy state
 * so that a new run recomputes it.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import glfx.param.FloatParam;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Random;

public class GlitchEffect_Disturbance2 extends DistortionEffect_SinglePlane
{
    /**
     * Base period before frequency scaling; the jitter period comes from dividing this value by
     * the frequency parameter.
     */
    protected static long DEFAULT_SHIFT_DURATION = 1000000;

    protected byte [] m_DisturbanceData;
    protected int mDisturbanceDataSize = 512;
    protected int [] m_DisturbanceTexture = { -1 };

    protected float m_fDisturbanceStart;
    protected float m_fDisturbanceStop;

    /**
     * Stays false until the first updateDistortionParameters call, which sizes the texture from
     * mViewHeight.
     */
    protected boolean m_bInitialized;
    protected EaseFunction m_easeFunction;
    protected EaseFunction m_easeFunction1;
    protected EaseFunction m_easeFunction2;
    /**
     * Jitter period in time units; -1 means it has not yet been derived for this run.
     */
    protected long m_lJitterDuration;

    /**
     * Inside the band, ratio runs from 0 at start to 1 at stop, and the shift is scaled by a tent
     * that peaks at the middle. For example, ratio 0.25 halves the shift, and the shift falls to
     * zero where the band meets untouched rows.
     */
    protected static final String FRAGMENT_DISTURBANCE_2 =
        "#extension GL_OES_EGL_image_external : require\n" +
        "precision highp float;\n" +
        "varying vec2 v_texCoords;\n" +
        "uniform sampler2D u_texture0;\n" +
        "uniform sampler2D u_disturbance;\n" +
        "uniform float u_disturbanceStart;\n" +
        "uniform float u_disturbanceStop;\n" +
        "uniform int u_sampleCount;\n" +
        "uniform float u_totalProgress[30];\n" +
        "uniform float u_distortionProgress[30];\n" +
        "uniform float u_strength;\n" +

        "\n" +
        "void main(){\n" +
        "    if (( v_texCoords.y > u_disturbanceStart ) && ( v_texCoords.y < u_disturbanceStop )) {\n" +
        "        vec4 color = vec4(0.0);\n" +
        "        vec4 disturbance = texture2D(u_disturbance, vec2(v_texCoords.y, 0.0));\n" +
        "        float shift = (disturbance.r-0.5) * u_strength;\n" +
        "        float ratio = ( v_texCoords.y - u_disturbanceStart ) / ( u_disturbanceStop - u_disturbanceStart );\n"+
        "        if ( ratio < 0.5 ) {\n" +
        "            shift *= ( ratio * 2.0 );\n" +
        "        } else {\n" +
        "            shift *= ((1.0 - ratio) * 2.0);\n" +
        "        }\n"+
        "        for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
        "            float realShift = shift * u_distortionProgress[i];\n" +
        "            vec2 texCoords1 = v_texCoords + vec2(realShift, 0);\n" +
        "            color += texture2D(u_texture0, texCoords1);\n" +
        "        }\n" +
        "\n" +
        "        color /= float(u_sampleCount);\n"+
        "        gl_FragColor = color;\n" +
        "    } else {\n" +
        "        gl_FragColor = texture2D(u_texture0, v_texCoords);\n" +
        "    }\n" +
        "}";

    public GlitchEffect_Disturbance2(Map<String, Object> param) {
        super(param);
    }

    /**
     * Uses the same four-wave red-byte row as the continuous variant, but with the fixed seed
     * 1023, so every call yields the same shape. Each amplitude is raised by 0.8, 0.4, 0.3 and
     * 0.2, giving ranges of 1.6–2.0, 1.2–1.6, 1.1–1.5 and 1.0–1.4. The largest sum, 6.5, divided
     * by 32 keeps y within about 0.30 to 0.70, so the bytes fall near 75 to 179 and r - 0.5 stays
     * within about ±0.2 before strength.
     */
    public void generateDisturbance() {
        Random random = new Random();
        random.setSeed(1023);

        double baseScale = 0.8;
        double randomScale = 0.4;

        double amplitude0 = (baseScale + random.nextDouble() * randomScale) + 0.8;
        double amplitude1 = (baseScale + random.nextDouble() * randomScale) + 0.4;
        double amplitude2 = (baseScale + random.nextDouble() * randomScale) + 0.3;
        double amplitude3 = (baseScale + random.nextDouble() * randomScale) + 0.2;

        for ( int i = 0; i < mDisturbanceDataSize; i++ ) {
            double theta = i * (2.0 * Math.PI) / mDisturbanceDataSize;
            double y = 0;
            y += amplitude0 * Math.sin ( theta *  2 + 0.3);
            y += amplitude1 * Math.cos ( theta *  4 + 0.45);
            y -= amplitude2 * Math.sin ( theta *  8 + 0.75);
            y -= amplitude3 * Math.cos ( theta * 16 - 0.2);
            y = y / 32.0 + 0.5;
            m_DisturbanceData[i * 4] = (byte)(y * 255);
        }

        // Skipped until initGLResources has made a name; edge clamping suits the shader, which
        // reads the row at v_texCoords.y with no offset.
        if ( m_DisturbanceTexture[0] > 0 ) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_DisturbanceTexture[0]);

            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mDisturbanceDataSize, 1, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(m_DisturbanceData));

            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        }
    }

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_DISTURBANCE_2;
    }

    @Override
    public int getMaxSampleCount(boolean increase) {
        return 5;
    }

    @Override
    public void init() {
        super.init();
        // Clearing these makes the next updateDistortionParameters rebuild the texture and derive
        // the jitter period again.
        m_bInitialized = false;
        m_easeFunction = new EaseFunction.CubicEaseInOut();
        m_easeFunction1 = new EaseFunction.CubicEaseIn();
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.CubicEaseIn());

        m_lJitterDuration = -1;
    }

    @Override
    public void initGLResources() {
        super.initGLResources();
        GLES20.glGenTextures( 1, m_DisturbanceTexture, 0 );
    }

    @Override
    public void releaseGLResources() {
        super.releaseGLResources();
        if ( m_DisturbanceTexture[0] > 0 ) {
            GLES20.glDeleteTextures( 1, m_DisturbanceTexture, 0 );
            m_DisturbanceTexture[0] = -1;
        }
    }

    @Override
    public void updateDistortionParameters(
            long currentTimeInSpeedAdjustedEffectDur,
            long effectStartTimeInSpeedAdjustedEffectDur,
            long effectStopTimeInSpeedAdjustedEffectDur,
            long stretchedStartTimeInSpeedAdjustedEffectDur,
            float effectSpeedRatio,
            float totalSpeedRatio) {

        long recordDurationInSpeedAdjustedEffectDur = effectStopTimeInSpeedAdjustedEffectDur - effectStartTimeInSpeedAdjustedEffectDur;

        FrameProgress frameProgress = getFrameProgress(currentTimeInSpeedAdjustedEffectDur, effectStartTimeInSpeedAdjustedEffectDur,
                effectStopTimeInSpeedAdjustedEffectDur, stretchedStartTimeInSpeedAdjustedEffectDur,
                recordDurationInSpeedAdjustedEffectDur);

        float startProgress = frameProgress.m_fStartProgress;
        float stopProgress = frameProgress.m_fStopProgress;
        float framesPerUnitProgress = frameProgress.m_fFrameDurationToProgressRatio;

        // The sample count comes from this frame's start and stop progress and sets how many array
        // entries the loop below fills.
        m_sampleCount = getSampleCount(startProgress, stopProgress, framesPerUnitProgress);

        if ( !m_bInitialized ) {
            // The texture is half the view height in texels; for example, 1080 rows give 540.
            mDisturbanceDataSize = mViewHeight / 2;
            m_DisturbanceData = new byte[mDisturbanceDataSize * 4];
            generateDisturbance();
            m_bInitialized = true;
        }

        long recordDurationPerPass = recordDurationInSpeedAdjustedEffectDur;

        float shift = ((FloatParam)mGLFX.getParameter("IDS_Vi_Param_Glitch_Shift_Name")).value;
        float range = ((FloatParam)mGLFX.getParameter("IDS_Vi_Param_Glitch_Range_Name")).value;

        // The band start moves from (1 - range) * shift up to that value plus range. For example,
        // range 0.5 and shift 0.4 sweep from 0.2 to 0.7, and with shift in 0..1 the end never
        // passes 1.
        float baseDistortionRangeTop = (1 - range) * shift;

        long shiftDuration = DEFAULT_SHIFT_DURATION;
        if ( -1 == m_lJitterDuration ) {
            float frequency = ((FloatParam) mGLFX.getParameter("IDS_Vi_Param_Frequency_Name")).value;
            // Counts how many whole periods of about shiftDuration / frequency fit in the record;
            // the added 0.001 keeps frequency 0 from dividing by zero. For example, frequency 1
            // gives a 999000-unit period, so a 3000000-unit record holds 3 periods of 1000000
            // each. A record shorter than one period is clamped to a single period.
            long shiftCount = (long)Math.floor((double)recordDurationPerPass / (long)( shiftDuration / ( frequency + 0.001f) ));
            if ( shiftCount <= 0 ) {
                shiftCount = 1;
            }

            m_lJitterDuration = recordDurationPerPass / shiftCount;
        }

        long passOffset = currentTimeInSpeedAdjustedEffectDur - effectStartTimeInSpeedAdjustedEffectDur;

        // Wrap the offset into the current jitter period
        while ( passOffset > m_lJitterDuration ) {
            passOffset -= m_lJitterDuration;
        }

        // The wrap stops at > rather than >=, so an offset exactly on a period boundary keeps the
        // full period and gives progress 1, not 0. For example, offset 2500000 with a 1000000
        // period gives 0.5.
        float jitterProgress = (float)passOffset / m_lJitterDuration;

        float positionRatio = m_easeFunction.getEasedValue(jitterProgress);
        m_fDisturbanceStart = baseDistortionRangeTop + range * positionRatio;

        // The band height is 0.1, shrunk linearly to zero over the first and last 20% of the eased
        // position. For example, positions 0.1 and 0.9 both give 0.05, so the band opens and
        // closes at the ends of the sweep.
        float bottomGap = 0.1f;

        double dEasedRatio = positionRatio;

        if ( dEasedRatio < 0.2 ) {
            bottomGap = bottomGap * (positionRatio / 0.2f);
        } else if ( dEasedRatio > 0.8 ) {
            bottomGap = bottomGap * ((1 - positionRatio) / (1 - 0.8f) );
        }

        m_fDisturbanceStop = m_fDisturbanceStart + bottomGap;

        // Sample i gets the fraction (i+1)/n, for example 0.2, 0.4 … 1.0 when n is 5. That
        // fraction goes to scaleOffset with the frame's start and stop progress for the total, and
        // with jitter progress and frameProgressInEffectPath for the distortion.
        float jitterProgressStep = 1.0f / m_sampleCount;
        // Clamped so that samples past the end of the period use 1.
        float frameProgressInEffectPath = (float)(passOffset + stretchedStartTimeInSpeedAdjustedEffectDur) / m_lJitterDuration;
        if ( frameProgressInEffectPath > 1.0f ) {
            frameProgressInEffectPath = 1.0f;
        }
        float startJitterProgress = jitterProgressStep;
        for ( int i = 0; i < m_sampleCount; i++ ) {
            float totalProgress = GlfxUtils.scaleOffset(stopProgress, startProgress, startJitterProgress, startProgress);
            m_TotalProgress[i] = totalProgress;

            float distortionProgress = GlfxUtils.scaleOffset(frameProgressInEffectPath, jitterProgress, startJitterProgress, jitterProgress);

            // Splits at the midpoint: the first half feeds m_easeFunction1 with d * 2, and the
            // second half feeds m_easeFunction2 with (d - 0.5) * 2. For example, d = 0.25 and d =
            // 0.75 both pass 0.5, one to each curve.
            if ( distortionProgress < 0.5f ) {
                distortionProgress = m_easeFunction1.getEasedValue(distortionProgress / 0.5f);
            } else {
                distortionProgress = m_easeFunction2.getEasedValue((distortionProgress - 0.5f) / (1 - 0.5f));
            }

            m_DistortionProgress[i] = distortionProgress;

            startJitterProgress += jitterProgressStep;
        }
    }

    @Override
    public void updateUniforms() {
        super.updateUniforms();

        attach2DTex( mProgramObject, "u_disturbance", m_DisturbanceTexture[0] );

        int x = GLES20.glGetUniformLocation(mProgramObject, "u_disturbanceStart");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform1f(x, m_fDisturbanceStart);
        GLRendererBase.checkGlError("glUniform1f");

        int x1 = GLES20.glGetUniformLocation(mProgramObject, "u_disturbanceStop");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform1f(x1, m_fDisturbanceStop);
        GLRendererBase.checkGlError("glUniform1f");

        int x2 = GLES20.glGetUniformLocation(mProgramObject, "u_strength");
        GLRendererBase.checkGlError("glGetUniformLocation");
        // Strength is reread each frame, so a parameter change takes effect on the next draw.
        GLES20.glUniform1f(x2, ((FloatParam)mGLFX.getParameter("IDS_Vi_Param_Strength_Name")).value);
        GLRendererBase.checkGlError("glUniform1f");
    }
}
