/*
 * Slides each row of the picture sideways by its own amount, so the frame tears horizontally and
 * the incoming frame wraps in from the edges. init fills a 1024-texel row with a fixed sum of four
 * sine/cosine waves. initGLResources uploads that row as a 1024×1 texture, which the shader reads
 * at v_texCoords.y to get a per-row shift. updateDistortionParameters eases each sample's
 * strength, and updateUniforms binds the texture and advances a scroll offset so the tear pattern
 * moves every frame. Calls go init, then initGLResources, then per-frame updates, and
 * releaseGLResources frees the texture.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Random;

public class GlitchTransition_Disturbance extends DistortionTransition_SinglePlane {

    /**
     * Width of the disturbance texture in texels; the byte array holds four bytes (RGBA) per
     * texel.
     */
    protected static int DISTURBANCE_DATA_SIZE = 1024;
    /**
     * Added to the scroll offset on every updateUniforms call. Since the shader reads at y +
     * offset with REPEAT wrapping, 200 calls scroll the pattern by one full period.
     */
    protected static float m_fDisturbanceShiftStep = 0.005f;
    /**
     * realShift moves from 0 to the row's shift while progress is below 0.5, then from that shift
     * to +1 or -1 by its sign. Coordinates pushed below 0 or above 1 are wrapped by ±1 and read
     * from u_texture1, so at a full shift nearly every pixel reads the second frame.
     */
    protected static final String FRAGMENT_DISTURBANCE =
        "#extension GL_OES_EGL_image_external : require\n" +
        "precision highp float;\n" +
        "varying vec2 v_texCoords;\n" +
        "uniform sampler2D u_texture0;\n" +
        "uniform sampler2D u_texture1;\n"+
        "uniform sampler2D u_disturbance;\n" +
        "uniform float u_disturbanceShift;"+
        "uniform int u_sampleCount;\n"+
        "uniform float u_totalProgress[30];\n"+
        "uniform float u_distortionProgress[30];\n" +
        "\n" +
        "void main(){\n" +
        "    vec4 color = vec4(0.0);\n" +
        "\n" +
        "    vec4 disturbance = texture2D(u_disturbance, vec2(v_texCoords.y + u_disturbanceShift, 0.0));\n" +
        "    float shift = disturbance.r - 0.5;\n" +
        "    float from = 0.0;\n" +
        "    float to = (shift > 0.0)? 1.0: -1.0;\n" +

        "    for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
        "        float realShift;\n" +
        "        if ( u_totalProgress[i] < 0.5 ) {\n" +
        "            realShift = from + (shift - from) * u_distortionProgress[i];\n" +
        "        } else {\n" +
        "            realShift = shift + (to - shift) * u_distortionProgress[i];\n" +
        "        }\n" +
        "        vec2 texCoords = v_texCoords;\n" +
        "        texCoords.x += realShift;\n" +
        "        if (( texCoords.x >= 0.0 ) && ( texCoords.x <= 1.0 )) {\n" +
        "            color += texture2D(u_texture0, texCoords);\n" +
        "        } else if ( texCoords.x < 0.0 ){\n" +
        "            texCoords.x += 1.0;\n" +
        "            color += texture2D(u_texture1, texCoords);\n" +
        "        } else if ( texCoords.x > 1.0 ){\n" +
        "            texCoords.x -= 1.0;\n" +
        "            color += texture2D(u_texture1, texCoords);\n" +
        "        }\n" +
        "    }\n" +
        "\n" +
        "    color /= float(u_sampleCount);\n" +
        "    gl_FragColor = color;\n" +
        "}";

    protected EaseFunction m_easeFunction1;
    protected EaseFunction m_easeFunction2;

    protected byte[] m_DisturbanceData;
    /**
     * -1 marks no texture; the > 0 checks below skip the upload and the delete while it holds that
     * value.
     */
    protected int[] m_DisturbanceTexture = new int[] { -1 };
    /**
     * Scroll offset, reset to 0 in init and grown by m_fDisturbanceShiftStep each frame.
     */
    protected float m_fDisturbanceShift;

    Random m_Random;

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_DISTURBANCE;
    }

    @Override
    public int getMaxSampleCount(boolean forPreview) {
        return 5;
    }

    public GlitchTransition_Disturbance(Map<String, Object> ruleTable) {
        super(ruleTable);
    }

    @Override
    public void init() {
        super.init();
        m_lMaxTransitionDuration = 800000;

        m_easeFunction1 = new EaseFunction.BounceEaseOut();
        m_easeFunction2 = new EaseFunction.BounceEaseIn();

        m_DisturbanceData = new byte[DISTURBANCE_DATA_SIZE*4];

        m_Random = new Random();
        // The fixed seed and the fixed draw order below make the wave parameters, and so the tear
        // pattern, the same on every init.
        m_Random.setSeed(1000);

        // random values are drawn in this exact order
        double freq1 = m_Random.nextDouble() + 2.0;
        double ampl1 = GlfxUtils.nextDoubleInRange(m_Random, 0.2, 0.8);
        double freq2 = GlfxUtils.nextDoubleInRange(m_Random, 2.0, 4.0);
        double ampl2 = GlfxUtils.nextDoubleInRange(m_Random, 0.1, 0.4);
        double freq3 = GlfxUtils.nextDoubleInRange(m_Random, 3.0, 12.0);
        double ampl3 = GlfxUtils.nextDoubleInRange(m_Random, 0.1, 0.3);
        double freq4 = GlfxUtils.nextDoubleInRange(m_Random, 5.0, 36.0);
        double ampl4 = GlfxUtils.nextDoubleInRange(m_Random, 0.1, 0.2);

        for ( int i = 0; i < DISTURBANCE_DATA_SIZE; i++ ) {
            // angle spans [0, π) across the row, so freq1 between 2 and 3 gives one to one and a
            // half sine periods over the texture.
            double angle = Math.PI * i / DISTURBANCE_DATA_SIZE;
            double value = ampl1 * Math.sin(angle * freq1 + 0.3) +
                ampl2 * Math.cos(angle * freq2 + 0.45) -
                ampl3 * Math.sin(angle * freq3 + 0.75) -
                ampl4 * Math.cos(angle * freq4 - 0.2);
            // The amplitudes sum to at most 1.7, so d stays within about ±108, and only the red
            // byte of each texel is written. A negative d is stored as its two's-complement byte,
            // which the unsigned-byte upload reads as d + 256. For example, -50 reads as 206/255 ≈
            // 0.81, while 50 reads as ≈ 0.20, and the shader then subtracts 0.5.
            int d = ((int) (value / 4.0 * 255.0));
            m_DisturbanceData[i*4] = (byte)d;
        }

        m_fDisturbanceShift = 0.0f;
    }

    @Override
    public void initGLResources() {
        super.initGLResources();

        GLES20.glGenTextures(1, m_DisturbanceTexture, 0);
        // The upload and parameters are applied only when a texture name above zero came back.
        if ( m_DisturbanceTexture[0] > 0 ) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_DisturbanceTexture[0]);

            // Needs init to have filled m_DisturbanceData first; the array is 1024 × 4 bytes,
            // exactly one RGBA row of DISTURBANCE_DATA_SIZE texels.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, DISTURBANCE_DATA_SIZE, 1,
                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(m_DisturbanceData));

            // REPEAT on S makes lookups at y + offset beyond 1.0 wrap back into the row. LINEAR
            // blends neighbouring texels so the shift varies smoothly between rows.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        }
    }

    @Override
    public void releaseGLResources() {
        super.releaseGLResources();

        if ( m_DisturbanceTexture[0] > 0 ) {
            GLES20.glDeleteTextures(1, m_DisturbanceTexture, 0);
            // Reset so that a second release call skips the delete.
            m_DisturbanceTexture[0] = -1;
        }
    }

    @Override
    public void updateDistortionParameters(float lOffset, float lDuration,
                                           float lTotalDuration) {

        m_sampleCount = getSampleCount(lOffset, lDuration, lTotalDuration);

        float progress_step = 1.0f / m_sampleCount;
        float progress = progress_step;
        for ( int i = 0; i < m_sampleCount; i++ ) {
            float d = GlfxUtils.scaleOffset(lDuration, lOffset, progress,
                lOffset);

            // apply transition adjusting from total progress to transition progress
            m_TotalProgress[i] = d;

            float distortionProgress;
            // Example: d = 0.3 eases 0.6 with the first function; d = 0.9 eases 0.8 with the
            // second.
            if ( d < 0.5f ) {
                distortionProgress = m_easeFunction1.getEasedValue(d * 2);
                // d is from 0.0f to 0.5f, but we need distortionProgress from 0 to 1.0f
            } else {
                distortionProgress = m_easeFunction2.getEasedValue((d - 0.5f) * 2);
                // d is from 0.5f to 1.0f, but we need distortionProgress from 0 to 1.0f
            }

            // now distortionProgress is in [0, 1.0f], describe distortion frame ratio
            m_DistortionProgress[i] = distortionProgress;

            progress += progress_step;
        }
    }

    @Override
    public void updateUniforms() {
        super.updateUniforms();

        // attach disturbance texture
        attach2DTex(mProgramObject, "u_disturbance", m_DisturbanceTexture[0]);

        // shift disturbance
        m_fDisturbanceShift += m_fDisturbanceShiftStep;
        // The offset is advanced before upload, so the first frame already reads at 0.005. It
        // grows without bound while the REPEAT wrap keeps lookups inside the row.
        int hDisturbance = GLES20.glGetUniformLocation(mProgramObject, "u_disturbanceShift");
        GLRendererBase.checkGlError("glGetUniformLocation");

        GLES20.glUniform1f(hDisturbance, m_fDisturbanceShift);
        GLRendererBase.checkGlError("glUniform1f");
    }
}
