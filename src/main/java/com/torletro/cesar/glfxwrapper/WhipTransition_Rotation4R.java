/*
 * Renders a whip transition in which the first clip turns a quarter turn about the texture corner
 * (1,1) and the second clip turns in after it, with motion blur. For each frame,
 * updateMotionParameters fills the inherited coefficient arrays with one rotation per blur sample,
 * and the inherited drawRenderObj uploads them. updateUniforms then adds the aspect ratio the
 * shader needs to keep the turn rigid on a non-square view. The shader averages all samples into
 * one pixel.
 */
package com.torletro.cesar.glfxwrapper;

import android.graphics.Matrix;
import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class WhipTransition_Rotation4R extends WhipTransition_SinglePlane {
    /**
     * For each sample, the pixel coordinate goes through that sample's matrix. Inside the unit
     * square it reads u_texture0. Otherwise it is turned a quarter turn back about (1,1), with x
     * scaled by u_aspectRatio, and read from u_texture1 if that lands inside; if not, it adds
     * black. The arrays hold 30 entries, matching the production sample cap, so u_sampleCount must
     * stay at or below 30.
     */
    private static final String FRAGMENT_ROTATION_BR_CCW =
        "#extension GL_OES_EGL_image_external : require\n" +
        "precision highp float;\n" +
        "varying vec2 v_texCoords;\n" +
        "uniform sampler2D u_texture0;\n" +
        "uniform sampler2D u_texture1;\n" +
        "uniform float u_aspectRatio;\n" +
        "uniform int u_sampleCount;\n" +
        "uniform float u_X_Scale[30];\n" +
        "uniform float u_X_Skew[30];\n" +
        "uniform float u_X_Translate[30];\n" +
        "uniform float u_Y_Skew[30];\n" +
        "uniform float u_Y_Scale[30];\n" +
        "uniform float u_Y_Translate[30];\n" +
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
        "        if (( texCoords.x >= 0.0 ) && ( texCoords.x <= 1.0 ) && \n" +
        "            ( texCoords.y >= 0.0 ) && ( texCoords.y <= 1.0 )) {\n" +
        "            color += texture2D(u_texture0, texCoords);\n" +
        "        } else {\n" +
        "            float tempX = 1.0 - (texCoords.y-1.0) / u_aspectRatio;\n" +
        "            float tempY = 1.0 + (texCoords.x-1.0) * u_aspectRatio;\n" +
        "\n" +
        "            if (( tempX >= 0.0 ) && ( tempX <= 1.0 ) && \n" +
        "                ( tempY >= 0.0 ) && ( tempY <= 1.0 )) {\n" +
        "                color += texture2D(u_texture1, vec2(tempX, tempY));\n" +
        "            } else {\n" +
        "                color += vec4(0);\n" +
        "            }\n" +
        "        }\n" +
        "    }\n" +
        "\n" +
        "    gl_FragColor = color / float(u_sampleCount);\n" +
        "}";

    protected EaseFunction  m_easeFunction;
    protected final  float  m_fRotationAngle = -90.0f;

    public WhipTransition_Rotation4R(Map<String, Object> drawParam) {
        super(drawParam);
    }

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_ROTATION_BR_CCW;
    }

    /**
     * Runs from the superclass constructor, before this class's field initializers. m_easeFunction
     * has no initializer, so the value set here survives; giving it one would overwrite the eased
     * function chosen here.
     */
    @Override
    public void init() {
        super.init();
        // Caps the active transition at 400000, in the same units as the timeUs values prepare
        // reads, so prepare trims longer spans to a centred window.
        m_lMaxTransitionDuration = 400000;

        EaseFunction easeFunction = new EaseFunction.QuinticEaseInOut();
        m_easeFunction = easeFunction;
    }

    @Override
    public void updateMotionParameters(float fStartProgress, float fProgress, float fProgressStep) {
        Matrix matrix = new Matrix();
        m_sampleCount = getSampleCount(fStartProgress, fProgress, fProgressStep);
        // Sub-steps run 1/n, 2/n, ..., 1. With n = 4, fLocalProgress takes 0.25, 0.5, 0.75 and
        // 1.0; each value is passed with the frame's start and current progress to
        // GlfxUtils.scaleOffset and then eased.
        float fLocalStep = 1.0f / ((float)m_sampleCount);
        float[] matrixVal = new float[9];

        float fLocalProgress = fLocalStep;
        int i = 0;
        int j = 0;

        for ( i = 0; i < m_sampleCount; i++ ) {
            float fP = GlfxUtils.scaleOffset(fProgress, fStartProgress, fLocalProgress, fStartProgress);
            fP = m_easeFunction.getEasedValue(fP);

            // Moves to corner (1,1), stretches x by width/height, rotates by -90 * fP degrees,
            // undoes the stretch and moves back, so the turn is rigid in pixels. At fP = 0 the
            // matrix is the identity. At fP = 1, (0.5, 0.5) maps to (1 - 0.5/a, 1 + 0.5a), which
            // lies outside the square; the shader's turn back returns it to (0.5, 0.5) in
            // u_texture1, so the second clip ends unrotated.
            matrix.setTranslate(-1.0f, -1.0f);
            matrix.postScale((float)mViewWidth / (float)mViewHeight, 1.0f);
            matrix.postRotate(m_fRotationAngle * fP);
            matrix.postScale((float)mViewHeight / (float)mViewWidth, 1.0f);
            matrix.postTranslate(1.0f, 1.0f);

            matrix.getValues(matrixVal);

            // Only the top two rows are copied; the shader treats the bottom row as 0, 0, 1.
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

        // aspect ratio = view width / view height
        nLoc = GLES20.glGetUniformLocation(mProgramObject, "u_aspectRatio");
        GLRendererBase.checkGlError("glGetUniformLocation");
        // Same width/height ratio used to stretch x in updateMotionParameters, so the shader's
        // turn back matches the matrix turn.
        float aspectRatio = (float)mViewWidth / (float)mViewHeight;
        GLES20.glUniform1f(nLoc, aspectRatio);
        GLRendererBase.checkGlError("glUniform1f");
    }
}
