/*
 * Turns the sampled coordinate about the texture point (0, 1) and fills the quadrants around that
 * pivot with turned copies of texture0 and texture1, averaging several samples per output frame
 * for motion blur. init sets the angle and easing. updateMotionParameters builds, for each sample,
 * an aspect-corrected rotation by an eased fraction of m_fRotationAngle and stores its affine
 * entries in the inherited arrays. updateUniforms passes the view's width/height ratio. The
 * fragment shader transforms each pixel's coordinate per sample, folds points that leave the frame
 * back into the copies, and averages them.
 */
package com.torletro.cesar.glfxwrapper;

import android.graphics.Matrix;
import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class WhipTransition_Spin extends WhipTransition_SinglePlane {
    /**
     * Shapes progress into the share of m_fRotationAngle that is applied; created in init.
     */
    protected EaseFunction m_easeFunction;
    /**
     * The full turn applied when the eased value reaches 1; init sets it to -270.
     */
    protected float m_fRotationAngle;  // in degree

    /**
     * The first branch reads texture0 inside the unit square. Writing u = x*u_aspectRatio and v =
     * y - 1 as offsets from the pivot in view proportions, the later branches map (u, v) to (v,
     * -u), (-u, -v) and (-v, u). These are quarter, half and three-quarter turns that place
     * texture1, a turned texture0 and texture1 again in the other quadrants. The remaining cases,
     * including x exactly 0 above the frame, add black. With aspect 16/9, (0.5625, 1.5) reads
     * texture1 at (0.28125, 0.0). The arrays hold at most 30 samples.
     */
    private final static String FRAGMENT_SPIN_BL_CW =
                                    // extension declaration
                                    "#extension GL_OES_EGL_image_external : require\n" +

                                    // uniform inputs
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
                                    "        if (( texCoords.x >= 0.0 ) && ( texCoords.x <= 1.0 ) && \n" +
                                    "            ( texCoords.y >= 0.0 ) && ( texCoords.y <= 1.0 )) {\n" +
                                    "            color += texture2D(u_texture0, texCoords);\n" +
                                    "        } else if (( texCoords.x > 0.0 ) && ( texCoords.y > 1.0 )) {\n" +
                                    "            float tempX = (texCoords.y-1.0) / u_aspectRatio;\n" +
                                    "            float tempY = 1.0 - texCoords.x * u_aspectRatio;\n" +
                                    "\n" +
                                    "            if (( tempX >= 0.0 ) && ( tempX <= 1.0 ) && \n" +
                                    "                ( tempY >= 0.0 ) && ( tempY <= 1.0 )) {\n" +
                                    "                color += texture2D(u_texture1, vec2(tempX, tempY));\n" +
                                    "            } else {\n" +
                                    "                color += vec4(0);\n" +
                                    "            }\n" +
                                    "        } else if (( texCoords.x < 0.0 ) && ( texCoords.y > 1.0 )) {\n" +
                                    "            float tempX = -texCoords.x;\n" +
                                    "            float tempY = -texCoords.y + 2.0;\n" +
                                    "\n" +
                                    "            if (( tempX >= 0.0 ) && ( tempX <= 1.0 ) && \n" +
                                    "                ( tempY >= 0.0 ) && ( tempY <= 1.0 )) {\n" +
                                    "                color += texture2D(u_texture0, vec2(tempX, tempY));\n" +
                                    "            } else {\n" +
                                    "                color += vec4(0);\n" +
                                    "            }\n" +
                                    "        } else if (( texCoords.x < 0.0 ) && ( texCoords.y < 1.0 )) {\n" +
                                    "            float tempX = (1.0 - texCoords.y) / u_aspectRatio;\n" +
                                    "            float tempY = texCoords.x * u_aspectRatio + 1.0;\n" +
                                    "\n" +
                                    "            if (( tempX >= 0.0 ) && ( tempX <= 1.0 ) && \n" +
                                    "                ( tempY >= 0.0 ) && ( tempY <= 1.0 )) {\n" +
                                    "                color += texture2D(u_texture1, vec2(tempX, tempY));\n" +
                                    "            } else {\n" +
                                    "                color += vec4(0);\n" +
                                    "            }\n" +
                                    "        } else {\n" +
                                    "            color += vec4(0);\n" +
                                    "        }\n" +
                                    "    }\n" +
                                    "\n" +
                                    "    gl_FragColor = color / float(u_sampleCount);\n" +
                                    "}";

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_SPIN_BL_CW;
    }

    public WhipTransition_Spin( Map<String, Object> parameters ) {
        super(parameters);
    }

    @Override
    public void init() {

        super.init();

        m_fRotationAngle = -270.0f;
        // Set after super.init() so these replace any parent values.
        m_lMaxTransitionDuration = 1200000;

        // use quintic ease-in-out as the default easy function
        m_easeFunction = new EaseFunction.QuinticEaseInOut();
    }

    @Override
    public void updateMotionParameters( float fClipProgress, float fClipDuration, float fVideoFrameDuration ) {

        Matrix matrix = new Matrix();

        m_sampleCount = getSampleCount( fClipProgress, fClipDuration, fVideoFrameDuration );
        float nSampleCountDenominator = m_sampleCount;
        float sampleUnit = 1.0f / nSampleCountDenominator;
        // Samples sit at about 1/n, 2/n, ..., 1 of the step; with n = 2 they are 0.5 and 1.
        float sample = sampleUnit;
        float fCurrentClipProgress, matrixValues[] = new float[9];

        for ( int i = 0; i < m_sampleCount; ++i ) {
            fCurrentClipProgress = GlfxUtils.scaleOffset(fClipDuration, fClipProgress, sample, fClipProgress);

            float part = m_easeFunction.getEasedValue( fCurrentClipProgress );

            // translate, scale to aspect, rotate, scale back, translate back
            matrix.setTranslate( 0.0f, -1.0f );
            // Each post call applies after the earlier ones, so their order matters. The first
            // translate moves the pivot (0, 1) to the origin, and scaling x by width/height makes
            // the turn happen in view proportions. The reverse scale and translate undo both. With
            // width/height 2 and an eased angle of -90, (0.5, 1) becomes (0.5, 0), then (1, 0),
            // (0, -1), (0, -1), and finally (0, 0).
            matrix.postScale( (float) mViewWidth / (float) mViewHeight, 1.0f );
            // postRotate takes degrees; at part 0.5 the angle here is -135.
            matrix.postRotate( m_fRotationAngle * part );
            matrix.postScale( (float) mViewHeight / (float) mViewWidth, 1.0f );
            matrix.postTranslate( 0.0f, 1.0f );

            // The shader uses only the six affine entries; for this rotation the skew terms are
            // generally nonzero, unlike in the slides.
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

        // u_aspectRatio must get the same width/height ratio as updateMotionParameters, because
        // the shader divides and multiplies by it to fold coordinates into the side quadrants.
        // mViewHeight must be nonzero, and the program must be in use.
        final int aspectRatioHandle = GLES20.glGetUniformLocation(mProgramObject, "u_aspectRatio");
        GLRendererBase.checkGlError("glGetUniformLocation");

        GLES20.glUniform1f( aspectRatioHandle, (float) mViewWidth / (float) mViewHeight );
        GLRendererBase.checkGlError("glUniform1f");
    }
}
