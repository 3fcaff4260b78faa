package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Disturbance read from a two-dimensional noise texture: every row of the frame is shifted
 * sideways by its own random amount, and the noise scrolls vertically over time.
 */
public class GlitchEffect_LineNoise extends GlitchEffect_Disturbance
{
    protected int mDisturbanceDataWidth = 1;
    protected int mDisturbanceDataHeight = 1;

    protected static final String FRAGMENT_LINE_NOISE =
        "#extension GL_OES_EGL_image_external : require\n" +
        "precision highp float;\n" +
        "varying vec2 v_texCoords;\n" +
        "uniform sampler2D u_texture0;\n" +
        "uniform sampler2D u_disturbance;\n" +
        "uniform float u_disturbanceShift;\n" +
        "uniform int u_sampleCount;\n" +
        "uniform float u_totalProgress[30];\n" +
        "uniform float u_distortionProgress[30];\n" +
        "uniform float u_strength;\n" +
        "\n" +
        "void main(){\n" +
        "    vec2 texCoords = v_texCoords;\n" +
        "    if ( u_sampleCount > 0 ) {\n" +
        "        vec4 color = vec4(0.0);\n" +
        "        vec4 disturbance = texture2D(u_disturbance, vec2(v_texCoords.x, v_texCoords.y + u_disturbanceShift));\n" +
        "        float shift = (disturbance.r-0.5) * u_strength;\n" +
        "        for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
        "            vec2 texCoords1 = texCoords + vec2(shift * u_distortionProgress[i], 0);\n" +
        "            color += texture2D(u_texture0, texCoords1);\n" +
        "        }\n" +
        "        color /= float(u_sampleCount);\n" +
        "        gl_FragColor = color;\n" +
        "    } else {\n" +
        "        gl_FragColor = texture2D(u_texture0, texCoords);\n" +
        "    }\n" +
        "}";

    public GlitchEffect_LineNoise(Map<String, Object> args)
    {
        super(args);
    }

    /**
     * One random level per row, with a little jitter along the row; only the red byte of each
     * RGBA texel is used by the shader.
     */
    @Override
    public void generateDisturbance()
    {
        for ( int j = 0; j < mDisturbanceDataHeight; ++j ) {
            float rowLevel = m_Random.nextFloat();
            int index = j * mDisturbanceDataWidth;
            for ( int i = 0; i < mDisturbanceDataWidth; ++i, ++index ) {
                float level = rowLevel + (m_Random.nextFloat() - 0.5f) * 0.1f;
                if ( level < 0.0f )
                    level = 0.0f;
                else if ( level > 1.0f )
                    level = 1.0f;
                m_DisturbanceData[index * 4] = (byte) (int) (level * 255.0f);
            }
        }

        if ( m_DisturbanceTexture[0] > 0 ) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_DisturbanceTexture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mDisturbanceDataWidth, mDisturbanceDataHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(m_DisturbanceData));
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        }
    }

    @Override
    public String getFragmentShaderCode()
    {
        return FRAGMENT_LINE_NOISE;
    }

    /**
     * The noise has about one texel per 8 columns and per 2 rows of the view, at least 1x1, each
     * side rounded down to a power of two, as GL_REPEAT on GL ES 2.0 needs.
     */
    @Override
    public void initParameters()
    {
        mDisturbanceDataWidth = Integer.highestOneBit(Math.max(1, mViewWidth / 8));
        mDisturbanceDataHeight = Integer.highestOneBit(Math.max(1, mViewHeight / 2));
        m_DisturbanceData = new byte[mDisturbanceDataWidth * mDisturbanceDataHeight * 4];
        generateDisturbance();
        m_fDisturbanceShift = 0;
    }

    /**
     * Each surge gets new noise.
     */
    @Override
    public void initParametersForSurge()
    {
        super.initParametersForSurge();
        if ( m_DisturbanceData != null )
            generateDisturbance();
    }
}
