/*
 * Blends two frames in a slide along the texture y axis, with motion blur from several samples per
 * output frame. updateMotionParameters eases each sample's progress and stores one translate-only
 * affine matrix per sample in the inherited coefficient arrays. The fragment shader applies each
 * matrix to the pixel's coordinate, reads texture0, texture1 or black depending on where it lands,
 * and averages the results. updateUniforms sends u_slideFactor so the shader's thresholds match
 * the Java offset. init must run before updateMotionParameters because it creates the easing.
 */
package com.torletro.cesar.glfxwrapper;

import android.graphics.Matrix;
import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class WhipTransition_Slide2 extends WhipTransition_SinglePlane {

    /**
     * One frame height plus 0.2; the extra 0.2 is the black band that separates the two frames
     * while they move.
     */
    protected final float m_fSlideFactor = 1.2f;
    protected EaseFunction m_easeFunction;

    /**
     * The arrays hold 30 entries, so u_sampleCount must stay at or below 30. Here texCoords.y =
     * v_texCoords.y - slideFactor*part. At part 0.5, v.y 0.7 reads texture0 at 0.1, v.y 0.3 falls
     * to -0.3 and reads texture1 at 0.9, and v.y 0.5 lands at -0.1 in the black band.
     */
    private static String FRAGMENT_SLIDE_DOWN =
                                    // extension declaration
                                    "#extension GL_OES_EGL_image_external : require\n" +

                                    // uniform inputs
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
                                    // main
                                    "\n" +
                                    "void main()" +
                                    "{" +
                                    "\n" +
                                    "\n" +
                                    "    vec2 texCoords;\n" +
                                    "    vec4 color = vec4(0.0);\n" +
                                    "\n" +
                                    "    float ratio = 0.1;\n" +

                                    "    for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
                                    "        texCoords.x = u_X_Scale[i] * v_texCoords.x + u_X_Skew[i]  * v_texCoords.y + u_X_Translate[i];\n" +
                                    "        texCoords.y = u_Y_Skew[i]  * v_texCoords.x + u_Y_Scale[i] * v_texCoords.y + u_Y_Translate[i];\n" +
                                    "\n" +
                                    "        // optimized for slide-down case\n" +
                                    "        if ( texCoords.y >= 0.0 ) {\n" +
                                    "            color += texture2D(u_texture0, texCoords);\n" +
                                    "        } else if ( texCoords.y <= ( 1.0 - u_slideFactor )) {\n" +
                                    "            texCoords.y += u_slideFactor;\n" +
                                    "            color += texture2D(u_texture1, texCoords);\n" +
                                    "        } else {\n" +
                                    "            color += vec4(0);\n" +
                                    "        }\n" +
                                    "    }\n" +
                                    "\n" +
                                    "    gl_FragColor = color / float(u_sampleCount);\n" +
                                    "}";



    public WhipTransition_Slide2( Map<String, Object> parameters ) {
        super( parameters );
    }

    @Override
    public void init() {

        super.init();

        // Set after super.init() so this value replaces whatever the parent assigns.
        m_lMaxTransitionDuration = 400000;

        // use cubic ease-in-out as the default easy function
        m_easeFunction = new EaseFunction.CubicEaseInOut();
    }

    @Override
    public void updateMotionParameters( float fClipProgress, float fClipDuration, float fVideoFrameDuration ) {

        Matrix matrix = new Matrix();

        m_sampleCount = getSampleCount( fClipProgress, fClipDuration, fVideoFrameDuration );
        float nSampleCountDenominator = m_sampleCount;
        float sampleUnit = 1.0f / nSampleCountDenominator;
        // Samples fall at about 1/n, 2/n, ..., 1; with n = 4 that is 0.25, 0.5, 0.75 and 1.0. A
        // count of 0 makes sampleUnit infinite, but the loop then never runs.
        float sample = sampleUnit;
        float fCurrentClipProgress, matrixValues[] = new float[9];

        for ( int i = 0; i < m_sampleCount; ++i ) {
            fCurrentClipProgress = GlfxUtils.scaleOffset(fClipDuration, fClipProgress, sample, fClipProgress);

            float part = m_easeFunction.getEasedValue( fCurrentClipProgress );

            // use translate only
            float yTranslate = -m_fSlideFactor * part;
            // setTranslate replaces the whole matrix, so each sample starts fresh. At an eased
            // value of 1 the offset is -1.2, and every pixel reads texture1 at its own coordinate.
            matrix.setTranslate( 0.0f, yTranslate );

            // Only the six affine entries reach the shader, which rebuilds x and y from them; for
            // this matrix they are 1, 0, 0, 0, 1 and yTranslate.
            matrix.getValues(matrixValues);
            m_X_Scale[i] = matrixValues[ Matrix.MSCALE_X ];
            m_X_Skew[i] = matrixValues[ Matrix.MSKEW_X ];
            m_X_Translate[i] = matrixValues[ Matrix.MTRANS_X ];
            m_Y_Skew[i] = matrixValues[ Matrix.MSKEW_Y ];
            m_Y_Scale[i] = matrixValues[ Matrix.MSCALE_Y ];
            m_Y_Translate[i] = matrixValues[ Matrix.MTRANS_Y ];

            sample += sampleUnit;
        }
    }

    @Override
    public void updateUniforms() {
        // glUniform1f writes to the program in use, so mProgramObject must be bound when this
        // runs.
        final int slideFactorUniform = GLES20.glGetUniformLocation(mProgramObject, "u_slideFactor");
        GLRendererBase.checkGlError("glGetUniformLocation");

        GLES20.glUniform1f( slideFactorUniform, m_fSlideFactor );
        GLRendererBase.checkGlError("glUniform1f");
    }

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_SLIDE_DOWN;
    }
}
