/*
 * Fades the picture toward black and back while switching sources. For its single sample,
 * updateDistortionParameters computes a progress d and an eased strength. The fragment shader adds
 * (u_solidColor - 0.5) × 2 × strength to each RGB channel, reading u_texture0 while d is below 0.5
 * and u_texture1 after. With m_fSolidColor left at 0 the added term equals minus the strength, so
 * strength 1 lowers every channel by 1.0, to black. init must run first to set the ease functions,
 * and updateUniforms adds u_solidColor to the base upload.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class GlitchTransition_Blackout extends DistortionTransition_SinglePlane {

    /**
     * Only r, g and b are shifted, so alpha stays the sampled alpha averaged over samples; a
     * u_solidColor of 1.0 would push colours up toward white with the same formula.
     */
    protected static final String FRAGMENT_BLACKOUT =
        "#extension GL_OES_EGL_image_external : require\n" +
        "precision highp float;\n" +
        "varying vec2 v_texCoords;\n" +
        "uniform sampler2D u_texture0;\n" +
        "uniform sampler2D u_texture1;\n"+
        "uniform int u_sampleCount;\n"+
        "uniform float u_totalProgress[30];\n"+
        "uniform float u_distortionProgress[30];\n" +
        "uniform float u_solidColor;\n" +
        "\n" +
        "void main(){\n" +
        "    vec4 color = vec4(0.0);\n" +
        "\n" +
        "    for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
        "        vec4 frameColor;\n" +
        "        if ( u_totalProgress[i] < 0.5 ) {\n" +
        "            frameColor = texture2D(u_texture0, v_texCoords);\n" +
        "        } else {\n" +
        "            frameColor = texture2D(u_texture1, v_texCoords);;\n" +
        "        } \n" +
        "        float ratio = u_distortionProgress[i];\n" +
        "        frameColor.r = frameColor.r + ( u_solidColor - 0.5 ) * ratio * 2.0;\n" +
        "        frameColor.g = frameColor.g + ( u_solidColor - 0.5 ) * ratio * 2.0;\n" +
        "        frameColor.b = frameColor.b + ( u_solidColor - 0.5 ) * ratio * 2.0;\n" +
        "        color += frameColor;\n" +
        "    }\n" +
        "\n" +
        "    color /= float(u_sampleCount);\n" +
        "    gl_FragColor = color;\n" +
        "}";

    protected EaseFunction m_easeFunction1;
    protected EaseFunction m_easeFunction2;
    protected float m_fSolidColor;

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_BLACKOUT;
    }

    @Override
    public int getMaxSampleCount(boolean forPreview) {
        return 1;
    }

    public GlitchTransition_Blackout(Map<String, Object> ruleTable) {
        super(ruleTable);
    }

    @Override
    public void init() {
        super.init();
        m_lMaxTransitionDuration = 1000000;

        m_easeFunction1 = new EaseFunction.BounceEaseIn();
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction(
            new EaseFunction.BounceEaseIn());
        // The shader centres this value on 0.5: 0 darkens, 0.5 would leave colours unchanged, and
        // 1.0 would brighten.
        m_fSolidColor = 0.0f;
    }

    @Override
    public void updateDistortionParameters(float lOffset, float lDuration,
                                           float lTotalDuration) {

        m_sampleCount = getSampleCount(lOffset, lDuration, lTotalDuration);

        // When getSampleCount yields one sample, progress_step is 1.0, the loop runs once, and d
        // comes from progress 1.0.
        float progress_step = 1.0f / m_sampleCount;
        float progress = progress_step;
        for ( int i = 0; i < m_sampleCount; i++ ) {
            float d = GlfxUtils.scaleOffset(lDuration, lOffset, progress,
                lOffset);
            // apply transition adjusting from total progress to transition progress
            m_TotalProgress[i] = d;

            float distortionProgress;
            // Example: d = 0.4 eases 0.8 with the first function; d = 0.6 eases 0.2 with the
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
        // The base upload runs first, then u_solidColor is set on the same program object.
        super.updateUniforms();

        int hSolidColor = GLES20.glGetUniformLocation(mProgramObject, "u_solidColor");
        GLRendererBase.checkGlError("glGetUniformLocation");

        GLES20.glUniform1f(hSolidColor, m_fSolidColor);
        GLRendererBase.checkGlError("glUniform2f");
    }
}
