/*
 * Renders a whip transition that slides both clips left with motion blur: the first clip leaves as
 * the second enters, with a black gap between them. updateMotionParameters stores one pure x
 * translation per blur sample in the inherited coefficient arrays, and drawRenderObj uploads them.
 * updateUniforms adds u_slideFactor, which the shader uses to place the second clip.
 */
package com.torletro.cesar.glfxwrapper;

import android.graphics.Matrix;
import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class WhipTransition_Slide extends WhipTransition_SinglePlane {
    /**
     * Shifts x by the sample's offset. Coordinates in [0, 1] read u_texture0, those at or past
     * u_slideFactor read u_texture1 shifted back, and those in between show black. With offset 0.6
     * (fP 0.5), x 0.3 becomes 0.9 from clip one, 0.7 becomes 1.3 and reads clip two at 0.1, and
     * 0.5 becomes 1.1, which shows black.
     */
    private static final String FRAGMENT_SLIDE_LEFT =
        "#extension GL_OES_EGL_image_external : require\n" +
        "precision highp float;\n" +
        "varying vec2 v_texCoords;\n" +
        "uniform sampler2D u_texture0;\n" +
        "uniform sampler2D u_texture1;\n" +
        "uniform int u_sampleCount;\n" +
        "uniform float u_X_Scale[30];\n" +
        "uniform float u_X_Skew[30];\n" +
        "uniform float u_X_Translate[30];\n" +
        "uniform float u_Y_Skew[30];\n" +
        "uniform float u_Y_Scale[30];\n" +
        "uniform float u_Y_Translate[30];\n" +
        "uniform float u_slideFactor;\n" +
        "\n" +
        "uniform float fProgress;\n" +
        "\n" +
        "void main(){\n" +
        "\n" +
        "    vec2 texCoords;\n" +
        "    vec4 color = vec4(0.0);\n" +
        "\n" +
        "    float ratio = 0.1;\n" +
        "    for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
        "        texCoords.x = u_X_Scale[i] * v_texCoords.x + u_X_Skew[i]  * v_texCoords.y + u_X_Translate[i];\n" +
        "        texCoords.y = u_Y_Skew[i]  * v_texCoords.x + u_Y_Scale[i] * v_texCoords.y + u_Y_Translate[i];\n" +
        "\n" +
        "        // optimized for slide-left case\n" +
        "        if (( texCoords.x >= 0.0 ) && ( texCoords.x <= 1.0 )) {\n" +
        "            color += texture2D(u_texture0, texCoords);\n" +
        "        } else if ( texCoords.x >= u_slideFactor ) {\n" +
        "            texCoords.x -= u_slideFactor;\n" +
        "            color += texture2D(u_texture1, texCoords);\n" +
        "        } else {\n" +
        "            color += vec4(0);\n" +
        "        }\n" +
        "    }\n" +
        "\n" +
        "    gl_FragColor = color / float(u_sampleCount);\n" +
        "}";

    protected EaseFunction  m_easeFunction;
    /**
     * Total travel: 1.0 is the first clip's width and 0.2 is the black gap. At fP = 1 the offset
     * is 1.2, so every x lands in [1.2, 2.2] and clip two shows unshifted.
     */
    protected final float   m_fSlideFactor = 1.2f;

    public WhipTransition_Slide(Map<String, Object> drawParam) {
        super(drawParam);
    }

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_SLIDE_LEFT;
    }

    @Override
    public void init() {
        super.init();
        // Same 400000 cap as the rotation transition; prepare trims longer spans to a centred
        // window.
        m_lMaxTransitionDuration = 400000;

        EaseFunction easeFunction = new EaseFunction.CubicEaseInOut();
        m_easeFunction = easeFunction;
    }

    @Override
    public void updateMotionParameters(float fStartProgress, float fProgress, float fProgressStep) {
        Matrix matrix = new Matrix();
        m_sampleCount = getSampleCount(fStartProgress, fProgress, fProgressStep);
        float fLocalStep = 1.0f / ((float)m_sampleCount);
        float[] matrixVal = new float[9];

        float fLocalProgress = fLocalStep;
        int i = 0;
        int j = 0;

        for ( i = 0; i < m_sampleCount; i++ ) {
            float fP = GlfxUtils.scaleOffset(fProgress, fStartProgress, fLocalProgress, fStartProgress);
            fP = m_easeFunction.getEasedValue(fP);

            // Only MTRANS_X varies; the other coefficients stay at identity, 1, 0 and 0, 1 with
            // zero y translation.
            matrix.setTranslate(fP * m_fSlideFactor, 0.0f);
            matrix.getValues(matrixVal);

            m_X_Scale[j] = matrixVal[Matrix.MSCALE_X];
            m_X_Skew[j] = matrixVal[Matrix.MSKEW_X];
            m_X_Translate[j] = matrixVal[Matrix.MTRANS_X];

            m_Y_Skew[j] = matrixVal[Matrix.MSKEW_Y];
            m_Y_Scale[j] = matrixVal[Matrix.MSCALE_Y];
            m_Y_Translate[j] = matrixVal[Matrix.MTRANS_Y];

            fLocalProgress += fLocalStep;
            j++;
        }
    }

    @Override
    public void updateUniforms() {
        int nLoc = 0;

        // u_slideFactor
        nLoc = GLES20.glGetUniformLocation(mProgramObject, "u_slideFactor");
        GLRendererBase.checkGlError("glGetUniformLocation");
        // Must equal the factor used in updateMotionParameters, so that the second clip lines up
        // exactly at fP = 1.
        GLES20.glUniform1f(nLoc, m_fSlideFactor);
        GLRendererBase.checkGlError("glUniform1f");
    }
}
