/*
 * Adds an RGBA offset texture to the continuous glitch base. init sets the surge timing and the
 * ease functions, and initGLResources creates the texture name. initParameters sizes the offset
 * data from the view and fills it, and initParametersForSurge refills it for each surge.
 * updateUniforms binds it as u_broken, and the shader averages u_sampleCount samples, each moved
 * by the offset scaled by that sample's distortion progress. releaseGLResources deletes the
 * texture.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

/**
 * Tears the frame during surges: an offset texture (red = x offset, green = y offset, 0x80 for
 * none) holds a few horizontal strips moved sideways, made anew for every surge.
 */
public class GlitchEffect_Tearing extends GlitchEffect_ContinuousBase
{
    /**
     * Four bytes per texel, row-major, with rows m_nBrokenWidth texels long.
     */
    protected byte[] m_BrokenData;
    protected int m_nBrokenWidth = 1;
    protected int m_nBrokenHeight = 1;
    /**
     * -1 means no texture, and the upload and delete paths both check for a positive id.
     */
    protected int[] m_BrokenTexture = { -1 };
    protected int m_nPrevType = -1;

    /**
     * 0.50196 is about 128/255, so a byte of 0x80 gives no offset. The red bytes written below
     * span 0x80 ± 48, which is at most about 0.19 of the texture width, scaled by the distortion
     * progress.
     */
    protected static final String FRAGMENT_TEARING =
        "#extension GL_OES_EGL_image_external : require\n" +
        "precision highp float;\n" +
        "varying vec2 v_texCoords;\n" +
        "uniform sampler2D u_texture0;\n" +
        "uniform sampler2D u_broken;\n" +
        "uniform int u_sampleCount;\n" +
        "uniform float u_totalProgress[30];\n" +
        "uniform float u_distortionProgress[30];\n" +
        "\n" +
        "void main(){\n" +
        "    if ( u_sampleCount > 0 ) {\n" +
        "        vec4 broken = texture2D(u_broken, v_texCoords);\n" +
        "        vec4 color = vec4(0.0);\n" +
        "        for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
        "            vec2 texCoords = v_texCoords + vec2(broken.r-0.50196, broken.g-0.50196) * u_distortionProgress[i];\n" +
        "            color += texture2D(u_texture0, texCoords);\n" +
        "        }\n" +
        "        color /= float(u_sampleCount);\n" +
        "        gl_FragColor = color;\n" +
        "    } else {\n" +
        "        gl_FragColor = texture2D(u_texture0, v_texCoords);\n" +
        "    }\n" +
        "}";

    public GlitchEffect_Tearing(Map<String, Object> parameters)
    {
        super(parameters);
    }

    /**
     * Two to four strips across the full width, each moved sideways by its own random amount.
     */
    public void generateBroken()
    {
        Arrays.fill(m_BrokenData, (byte) 0x80);
        // nextInt(3) gives 0 to 2, so there are 2 to 4 strips. Strips may overlap, and a later
        // strip overwrites an earlier one.
        int stripCount = 2 + m_Random.nextInt(3);
        for ( int s = 0; s < stripCount; s++ ) {
            // The height is H/16 plus a random value in [0, H/8), at least 1 row. For a 720-pixel
            // view, H is 180, so a strip is 11 to 32 rows high.
            int stripHeight = Math.max(1, m_nBrokenHeight / 16 + m_Random.nextInt(Math.max(1, m_nBrokenHeight / 8)));
            // The top is picked so that the strip fits. The row check below still guards the case
            // where the strip is as tall as the texture.
            int stripTop = m_Random.nextInt(Math.max(1, m_nBrokenHeight - stripHeight));
            // The cast wraps values above 127 to negative bytes, but GL reads the same bits as
            // unsigned, so the value is 80 to 176.
            byte r = (byte) (0x80 + m_Random.nextInt(97) - 48);
            for ( int row = stripTop; row < stripTop + stripHeight && row < m_nBrokenHeight; row++ ) {
                int pixel = row * m_nBrokenWidth * 4;
                for ( int col = 0; col < m_nBrokenWidth; col++, pixel += 4 ) {
                    // Only red is written. Green stays 0x80, so the strip moves sideways only.
                    m_BrokenData[pixel] = r;
                }
            }
        }

        // The shader reads the offsets at v_texCoords, within 0..1, so the edges are clamped,
        // which GL ES 2.0 allows at any size.
        if ( m_BrokenTexture[0] > 0 ) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_BrokenTexture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, m_nBrokenWidth,
                    m_nBrokenHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(m_BrokenData));
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        }
    }

    @Override
    public String getFragmentShaderCode()
    {
        return FRAGMENT_TEARING;
    }

    @Override
    public void init()
    {
        super.init();
        // Set after super.init(), so these values replace whatever the base sets.
        m_lSurgeBase = 300000;
        m_lSurgeGap = 500000;
        m_fSurgeRatioBase = 0.0f;
        m_easeFunction1 = new EaseFunction.CubicEaseInOut();
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction(m_easeFunction1);
        m_nSeed = 4100;
    }

    @Override
    public void initGLResources()
    {
        super.initGLResources();
        // Only the name is made here. generateBroken uploads the contents once the id is positive.
        GLES20.glGenTextures(1, m_BrokenTexture, 0);
    }

    /**
     * The offset texture has one texel per 4x4 pixels of the view, at least 1x1.
     */
    @Override
    public void initParameters()
    {
        super.initParameters();
        m_nBrokenWidth = Math.max(1, mViewWidth / 4);
        m_nBrokenHeight = Math.max(1, mViewHeight / 4);
        // Reallocated on each call to match the current view size.
        m_BrokenData = new byte[m_nBrokenWidth * m_nBrokenHeight * 4];
        generateBroken();
    }

    @Override
    public void initParametersForSurge()
    {
        super.initParametersForSurge();
        // The null check covers a surge that arrives before initParameters has sized the data.
        if ( m_BrokenData != null )
            generateBroken();
    }

    @Override
    public void releaseGLResources()
    {
        super.releaseGLResources();
        if ( m_BrokenTexture[0] > 0 ) {
            GLES20.glDeleteTextures(1, m_BrokenTexture, 0);
            // Reset to -1, so a later upload or a second release skips the deleted name.
            m_BrokenTexture[0] = -1;
        }
    }

    @Override
    public void updateUniforms()
    {
        super.updateUniforms();
        // Attached after the base uniforms on every update.
        attach2DTex(mProgramObject, "u_broken", m_BrokenTexture[0]);
        GLRendererBase.checkGlError("attach u_broken");
    }
}
