/*
 * Shifts each pixel row sideways by an amount read from a one-row wave texture, and the texture
 * lookup scrolls in y with time so the ripple travels through the picture. initParameters sizes
 * and fills m_DisturbanceData and uploads it to the texture named by initGLResources, so
 * initGLResources must run first or the upload is skipped. updateParameters turns elapsed time
 * into the scroll offset, and updateUniforms binds the texture and sends the offset and strength.
 * The shader averages u_sampleCount samples, each scaled by its u_distortionProgress entry, and
 * falls back to a plain copy when the count is zero.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import glfx.param.FloatParam;

import java.nio.ByteBuffer;
import java.util.Map;

public class GlitchEffect_Disturbance extends GlitchEffect_ContinuousBase
{
    /**
     * Scroll added per 33333 time units in updateParameters; it is static, so all instances share
     * it.
     */
    protected static float m_fDisturbanceShiftStep = 0.05f;

    protected byte [] m_DisturbanceData;
    /**
     * Default texel count; initParameters replaces it with a value derived from the view height.
     */
    protected int mDisturbanceDataSize = 1024;
    /**
     * Texture name in slot 0, where -1 means none; generateDisturbance and releaseGLResources act
     * only on a name above zero.
     */
    protected int [] m_DisturbanceTexture = { -1 };
    protected float m_fDisturbanceShift;

    protected static final String FRAGMENT_DISTURBANCE =
        "#extension GL_OES_EGL_image_external : require\n" +
        "precision highp float;\n" +
        "varying vec2 v_texCoords;\n" +
        "uniform sampler2D u_texture0;\n" +
        "uniform sampler2D u_disturbance;\n" +
        "uniform float u_disturbanceShift;" +
        "uniform int u_sampleCount;\n" +
        "uniform float u_totalProgress[30];\n" +
        "uniform float u_distortionProgress[30];\n" +
        "uniform float u_strength;\n" +

        "\n" +
        "void main(){\n" +
        "    vec2 texCoords = v_texCoords;\n" +
        "    if ( u_sampleCount > 0 ) {\n" +
        "        vec4 color = vec4(0.0);\n" +
        "        vec4 disturbance = texture2D(u_disturbance, vec2(v_texCoords.y + u_disturbanceShift, 0.0));\n" +
        "        float shift = (disturbance.r-0.5) * u_strength;\n" +
        "        for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
        "            float realShift = shift * u_distortionProgress[i];\n" +
        "            vec2 texCoords1 = texCoords + vec2(realShift, 0);\n" +
        "            color += texture2D(u_texture0, texCoords1);\n" +
        "        }\n" +
        "\n" +
        "        color /= float(u_sampleCount);\n"+
        "        gl_FragColor = color;\n" +
        "    } else {\n" +
        "        gl_FragColor = texture2D(u_texture0, texCoords);\n" +
        "    }\n" +
        "}";

    public GlitchEffect_Disturbance(Map<String, Object> param) {
        super(param);
    }

    /**
     * Writes the red byte of each RGBA texel as a sum of four waves with 2, 4, 8 and 16 cycles
     * across the row, and scales each amplitude by a random factor from 0.8 to 1.2. Even the
     * largest sum, 3.48, divided by 32 and offset by 0.5 keeps y within about 0.39 to 0.61. The
     * bytes therefore fall near 99 to 155, and the shader's r - 0.5 stays within roughly ±0.11
     * before strength is applied.
     */
    public void generateDisturbance() {
        double amplitude0 = 1.0;
        double amplitude1 = 0.8;
        double amplitude2 = 0.6;
        double amplitude3 = 0.5;

        double baseAmplitude = 0.8;
        double randomRange = 0.4;

        amplitude0 *= (baseAmplitude + m_Random.nextDouble() * randomRange);
        amplitude1 *= (baseAmplitude + m_Random.nextDouble() * randomRange);
        amplitude2 *= (baseAmplitude + m_Random.nextDouble() * randomRange);
        amplitude3 *= (baseAmplitude + m_Random.nextDouble() * randomRange);

        for ( int i = 0; i < mDisturbanceDataSize; i++ ) {
            double theta = i * (2.0 * Math.PI) / mDisturbanceDataSize;
            double y = 0;
            y += amplitude0 * Math.sin(theta * 2 + 0.32);
            y += amplitude1 * Math.cos(theta * 4 + 0.47);
            y -= amplitude2 * Math.sin(theta * 8 + 0.71);
            y -= amplitude3 * Math.cos(theta * 16 - 0.32);
            y = y /32.0 + 0.5;
            m_DisturbanceData[i * 4] = (byte) (y * 255);
        }

        // The texture is uploaded only once a name exists; GL_REPEAT lets the scrolled lookup at y
        // + shift wrap around the row.
        if ( m_DisturbanceTexture[0] > 0 ) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_DisturbanceTexture[0]);

            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mDisturbanceDataSize, 1, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(m_DisturbanceData));

            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        }
    }

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_DISTURBANCE;
    }

    @Override
    public int getMaxSampleCount(boolean increase) {
        // Always five samples, whatever increase is; the shader's progress arrays hold up to 30.
        return 5;
    }

    @Override
    public void init() {
        // These assignments come after the base init, so they override the base class's surge
        // timing, ease pair and seed.
        super.init();
        m_lSurgeBase = 300000;
        m_lSurgeGap = 400000;
        m_fSurgeRatioBase = 0.2f;
        m_easeFunction1 = new EaseFunction.CubicEaseInOut();
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction(m_easeFunction1);
        m_nSeed = 2300;
    }

    @Override
    public void initGLResources() {
        super.initGLResources();
        GLES20.glGenTextures( 1, m_DisturbanceTexture, 0 );
    }

    @Override
    public void initParameters() {
        super.initParameters();

        // Half the view height rounded down to a power of two, as GL_REPEAT on GL ES 2.0 needs;
        // a view height under 2 gives a zero-length texture.
        mDisturbanceDataSize = Integer.highestOneBit(mViewHeight / 2);
        m_DisturbanceData = new byte[mDisturbanceDataSize * 4];
        generateDisturbance();

        // The scroll restarts at zero whenever the parameters are reinitialised.
        m_fDisturbanceShift = 0;
    }

    @Override
    public void releaseGLResources() {
        super.releaseGLResources();
        if ( m_DisturbanceTexture[0] > 0 ) {
            GLES20.glDeleteTextures( 1, m_DisturbanceTexture, 0 );
            // Resetting to -1 stops generateDisturbance from uploading into a freed name and stops
            // a later release from deleting it again.
            m_DisturbanceTexture[0] = -1;
        }
    }

    @Override
    public void updateParameters( long currentTimeInSpeedAdjustedEffectDur, float currentProgressInCurrentPhase) {
        // The scroll grows linearly at 0.05 per 33333 time units; for example, time 666660 gives
        // 1.0, which is one full wrap of the repeating texture.
        m_fDisturbanceShift = m_fDisturbanceShiftStep * currentTimeInSpeedAdjustedEffectDur / 33333.0f;
    }

    @Override
    public void updateUniforms() {
        super.updateUniforms();

        attach2DTex( mProgramObject, "u_disturbance", m_DisturbanceTexture[0] );

        int x = GLES20.glGetUniformLocation(mProgramObject, "u_disturbanceShift");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform1f(x, m_fDisturbanceShift);
        GLRendererBase.checkGlError("glUniform1f");

        int x2 = GLES20.glGetUniformLocation(mProgramObject, "u_strength");
        GLRendererBase.checkGlError("glGetUniformLocation");
        // Strength is reread from the effect parameter on each call, so a change applies from the
        // next frame.
        GLES20.glUniform1f(x2, ((FloatParam)mGLFX.getParameter("IDS_Vi_Param_Strength_Name")).value);
        GLRendererBase.checkGlError("glUniform1f");
    }
}
