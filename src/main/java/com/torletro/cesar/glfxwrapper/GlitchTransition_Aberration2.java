/*
 * Renders a glitch transition with a red/cyan split between two frames. For each of up to two
 * sub-frame samples, updateDistortionParameters computes a progress value, an eased distortion
 * strength and a random shift direction. The fragment shader offsets its texture lookups by that
 * shift, reading red at 1.1 times the offset and green and blue at 0.9 times, then averages the
 * samples. Samples with progress below 0.5 read u_texture0 and later ones read u_texture1. init
 * must run before updateDistortionParameters, which needs the ease functions and the generator;
 * updateUniforms then uploads the shifts.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;
import java.util.Random;

public class GlitchTransition_Aberration2 extends DistortionTransition_SinglePlane {

    /**
     * The loop reads u_sampleCount entries of each uniform array, so the Java side must fill at
     * least that many. u_shift has five vec2 slots, but updateUniforms writes the first two.
     * Dividing by float(u_sampleCount) turns the sums into mean colours.
     */
    protected static final String FRAGMENT_ABERRATION2 =
        "#extension GL_OES_EGL_image_external : require\n" +
        "precision highp float;\n" +
        "varying vec2 v_texCoords;\n" +
        "uniform sampler2D u_texture0;\n" +
        "uniform sampler2D u_texture1;\n"+
        "uniform int u_sampleCount;\n"+
        "uniform float u_totalProgress[30];\n"+
        "uniform float u_distortionProgress[30];\n" +
        "uniform vec2 u_shift[5];\n" +
        "\n" +
        "void main(){\n" +
        "    vec4 firstColor = vec4(0.0);\n" +
        "    vec4 secondColor = vec4(0.0);\n" +
        "\n" +
        "    vec2 texCoords1;\n" +
        "    vec2 texCoords2;\n" +
        "    for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
        "        texCoords1.x = v_texCoords.x + u_shift[i].x * u_distortionProgress[i] * 1.1;\n" +
        "        texCoords1.y = v_texCoords.y + u_shift[i].y * u_distortionProgress[i] * 1.1;\n" +
        "        texCoords2.x = v_texCoords.x + u_shift[i].x * u_distortionProgress[i] * 0.9;\n" +
        "        texCoords2.y = v_texCoords.y + u_shift[i].y * u_distortionProgress[i] * 0.9;\n" +
        "        vec4 color1, color2;\n" +
        "        if ( u_totalProgress[i] < 0.5 ) {\n" +
        "            color1 = texture2D(u_texture0, texCoords1);\n" +
        "            color2 = texture2D(u_texture0, texCoords2);\n" +
        "        } else {\n" +
        "            color1 = texture2D(u_texture1, texCoords1);\n" +
        "            color2 = texture2D(u_texture1, texCoords2);\n" +
        "        }\n" +
        "        firstColor += color1;\n" +
        "        secondColor += color2;\n" +
        "    }\n" +
        "\n" +
        "    firstColor /= float(u_sampleCount);\n" +
        "    secondColor /= float(u_sampleCount);\n" +
        "    gl_FragColor.a = 1.0;\n" +
        "    gl_FragColor.r = firstColor.r;\n" +
        "    gl_FragColor.g = secondColor.g;\n" +
        "    gl_FragColor.b = secondColor.b;\n" +
        "}";

    /**
     * Upper bound on samples per frame; m_shift is sized for exactly this many x/y pairs (2 × 2 =
     * 4 floats).
     */
    private static final int MY_SAMPLE_COUNT = 2;
    /**
     * Length of every shift vector in texture coordinates: cos and sin of the angle are scaled by
     * it, so the offset lies on a circle of radius 0.3 before distortion progress and the shader's
     * 1.1/0.9 factors scale it.
     */
    private static final float BASIC_SHIFT = 0.3f;

    protected EaseFunction m_easeFunction1;
    protected EaseFunction m_easeFunction2;
    protected float[] m_shift = new float[4];

    Random m_Random;

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_ABERRATION2;
    }

    @Override
    public int getMaxSampleCount(boolean forPreview) {
        return MY_SAMPLE_COUNT;
    }

    public GlitchTransition_Aberration2(Map<String, Object> ruleTable) {
        super(ruleTable);
    }

    @Override
    public void init() {
        super.init();
        m_lMaxTransitionDuration = 800000;

        m_easeFunction1 = new EaseFunction.CubicEaseInOut();
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.CubicEaseInOut());

        m_Random = new Random();
        // The fixed seed makes the sequence of shift directions the same each time init runs. The
        // generator still advances on every updateDistortionParameters call, so the direction
        // changes from frame to frame.
        m_Random.setSeed(3120);
    }

    @Override
    public void updateDistortionParameters(float lOffset, float lDuration, float lTotalDuration) {

        m_sampleCount = getSampleCount(lOffset, lDuration, lTotalDuration);

        // Samples sit at the ends of equal slices of the frame: with 2 samples, progress is 0.5
        // and then 1.0.
        float progress_step = 1.0f / m_sampleCount;
        float progress = progress_step;
        for ( int i = 0; i < m_sampleCount; i++ ) {
            float d = GlfxUtils.scaleOffset(lDuration, lOffset, progress,
                lOffset);
            // apply transition adjusting from total progress to transition progress
            m_TotalProgress[i] = d;

            float distortionProgress;
            // Example: d = 0.25 evaluates the first ease at 0.5; d = 0.75 evaluates the second
            // ease at 0.5.
            if ( d < 0.5f ) {
                distortionProgress = m_easeFunction1.getEasedValue(d * 2);
                // d is from 0.0f to 0.5f, but we need distortionProgress from 0 to 1.0f
            } else {
                distortionProgress = m_easeFunction2.getEasedValue((d - 0.5f) * 2);
                // d is from 0.5f to 1.0f, but we need distortionProgress from 0 to 1.0f
            }

            // now distortionProgress is in [0, 1.0f], describe distortion frame ratio
            m_DistortionProgress[i] = distortionProgress;

            // The angle is uniform in [-π, π); for angle 0 the shift is (0.3, 0), and for π/2 it
            // is (0, 0.3).
            double angle = (m_Random.nextDouble() - 0.5) * 2 * Math.PI;
            m_shift[i * 2] = BASIC_SHIFT * (float) Math.cos(angle);
            m_shift[i * 2 + 1] = BASIC_SHIFT * (float) Math.sin(angle);

            progress += progress_step;
        }
    }

    @Override
    public void updateUniforms() {
        // "super.updateUniforms()" is not called here
        int locShift = GLES20.glGetUniformLocation(mProgramObject, "u_shift");
        GLRendererBase.checkGlError("glGetUniformLocation");

        // Uploads two vec2 values from m_shift, i.e. all four floats, matching the pairs written
        // for at most MY_SAMPLE_COUNT samples.
        GLES20.glUniform2fv(locShift, 2, m_shift, 0);
        GLRendererBase.checkGlError("glUniform2f");
    }
}
