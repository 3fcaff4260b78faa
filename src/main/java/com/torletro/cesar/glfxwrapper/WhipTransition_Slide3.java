/*
 * Slides the sampled coordinate along the texture x axis so texture0 gives way to texture1,
 * averaging several shifted samples per output frame for motion blur. init creates the easing.
 * updateMotionParameters turns each sample's eased progress into a translate-only matrix stored in
 * the inherited coefficient arrays. updateUniforms sends u_slideFactor. The fragment shader
 * applies each matrix, chooses texture0, texture1 or black per sample, and divides the sum by the
 * sample count.
 */
package com.torletro.cesar.glfxwrapper;

import android.graphics.Matrix;
import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class WhipTransition_Slide3 extends WhipTransition_SinglePlane {

    /**
     * A travel of 1.2 frame widths leaves a 0.2-wide black gap between the two frames.
     */
    protected final float m_fSlideFactor = 1.2f;
    protected EaseFunction m_easeFunction;

    /**
     * With translation only, texCoords.x = v_texCoords.x - slideFactor*part. Coordinates in [0, 1]
     * read texture0, and those at or below -0.2 are shifted by slideFactor onto texture1. Anything
     * else, including x above 1, adds black. At part 0.5, v.x 0.8 reads texture0 at 0.2, v.x 0.2
     * reads texture1 at 0.8, and v.x 0.45 falls in the gap. All six arrays have 30 entries, which
     * bounds u_sampleCount.
     */
    private static final String FRAGMENT_SLIDE_RIGHT =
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
                                    "        // optimized for slide-right case\n" +
                                    "        if (( texCoords.x >= 0.0 ) && ( texCoords.x <= 1.0 )) {\n" +
                                    "            color += texture2D(u_texture0, texCoords);\n" +
                                    "        } else if ( texCoords.x <= ( 1.0 - u_slideFactor )) {\n" +
                                    "            texCoords.x += u_slideFactor;\n" +
                                    "            color += texture2D(u_texture1, texCoords);\n" +
                                    "        } else {\n" +
                                    "            color += vec4(0);\n" +
                                    "        }\n" +
                                    "    }\n" +
                                    "\n" +
                                    "    gl_FragColor = color / float(u_sampleCount);\n" +
                                    "}";

    public WhipTransition_Slide3( Map<String, Object> parameters ) {
        super( parameters );
    }

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_SLIDE_RIGHT;
    }

    @Override
    public void init() {

        super.init();

        // Assigned after super.init() so it replaces the parent's value.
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
        // sample advances by 1/n per iteration and reaches about 1 on the last; with n = 3 it
        // takes 1/3, 2/3 and 1.
        float sample = sampleUnit;
        float fCurrentClipProgress, matrixValues[] = new float[9];

        for ( int i = 0; i < m_sampleCount; ++i ) {
            fCurrentClipProgress = GlfxUtils.scaleOffset(fClipDuration, fClipProgress, sample, fClipProgress);

            float part = m_easeFunction.getEasedValue( fCurrentClipProgress );

            // use translate only
            float xTranslate = -m_fSlideFactor * part;
            // setTranslate resets the matrix for each sample. When the eased value is 1, x shifts
            // by -1.2 and texture1 fills the view unshifted.
            matrix.setTranslate( xTranslate, 0.0f );

            // The shader uses the six affine entries as x' = sx*x + kx*y + tx and y' = ky*x + sy*y
            // + ty; the perspective row is not passed on.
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
        // The uniform must carry the same 1.2 as m_fSlideFactor, or the texture1 threshold and
        // offset would not line up with the translation. The program must also be in use when
        // glUniform1f runs.
        final int slideFactorUniform = GLES20.glGetUniformLocation(mProgramObject, "u_slideFactor");
        GLRendererBase.checkGlError("glGetUniformLocation");

        GLES20.glUniform1f( slideFactorUniform, m_fSlideFactor );
        GLRendererBase.checkGlError("glUniform1f");
    }
}
