/*
 * Whip transition that spins the frame around its center while blending the outgoing and incoming
 * clips. The updateMotionParameters method fills inherited per-sample arrays with affine
 * coefficients. The fragment shader applies each sample's transform and averages the results. The
 * init method sets the maximum duration and a quintic ease, so it must run before
 * updateMotionParameters uses m_easeFunction.
 */
package com.torletro.cesar.glfxwrapper;

import android.graphics.Matrix;

import java.util.Map;

public class WhipTransition_Rotation extends WhipTransition_SinglePlane {

    /**
     * Each of up to u_sampleCount samples (arrays hold 30) maps v_texCoords through an affine
     * transform, and samples falling outside [0,1] add nothing. Below progress 0.45 the outgoing
     * texture is read, above 0.55 the incoming one, and in between the two are mixed linearly; at
     * 0.5 the mix ratio is 0.5.
     */
    private static final String FRAGMENT_ROTATION_CENTER =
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
            "        if (( texCoords.x < 0.0 ) || ( texCoords.x > 1.0 ) ||\n" +
            "            ( texCoords.y < 0.0 ) || ( texCoords.y > 1.0 )) {\n" +
            "            color += vec4(0);\n" +
            "        } else if ( fProgress < 0.45 ) {\n" +
            "            color += texture2D(u_texture0, texCoords);\n" +
            "        } else if ( fProgress > 0.55 ) {\n" +
            "            color += texture2D(u_texture1, texCoords);\n" +
            "        } else {\n" +
            "            float ratio = ( fProgress - 0.45 ) / 0.1;\n" +
            "            vec4 fadeOutColor = texture2D(u_texture0, texCoords);\n" +
            "            vec4 fadeInColor = texture2D(u_texture1, texCoords);\n" +
            "            color += fadeOutColor+(fadeInColor-fadeOutColor)*ratio;\n" +
            "        }\n" +
            "\n" +
            "    }\n" +
            "\n" +
            "    gl_FragColor = color / float(u_sampleCount);\n" +
            "}";

    protected EaseFunction              m_easeFunction;

    /**
     * Full turn applied across the eased ratio; the sign sets the direction of rotation.
     */
    protected float                     m_fRotationAngle = -360.0f;


    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_ROTATION_CENTER;
    }

    public WhipTransition_Rotation(Map<String, Object> param) {
        super(param);
    }

    @Override
    public void init() {
        super.init();

        m_lMaxTransitionDuration = 600000L;     // Maximum whip duration.
        m_easeFunction = new EaseFunction.QuinticEaseInOut();
    }

    @Override
    public void updateMotionParameters(
                                float In,
                                float Out,
                                float fScaleDuration) {

        // Compute the matrices.
        Matrix matrix = new Matrix();
        // Samples are spread evenly, with progress running from 1/n up to 1; for n=4 it takes
        // 0.25, 0.5, 0.75 and 1.0.
        m_sampleCount = getSampleCount(In, Out, fScaleDuration);
        float motionStep = 1.0f / (float) (m_sampleCount);
        float progress = motionStep;
        float[] dataBuf = new float[9];

        for (int i = 0; i < m_sampleCount; i++, progress += motionStep) {
            // Progress is mapped between Out and In by GlfxUtils.scaleOffset and then eased, so
            // samples cluster near the ends of the motion.
            float ratio = GlfxUtils.scaleOffset(Out, In, progress, In);
            ratio = m_easeFunction.getEasedValue(ratio);

            // Moves the center to the origin and stretches x by the aspect ratio so the rotation
            // happens in square pixel space, then undoes both steps; without the aspect scaling a
            // non-square frame would shear as it turns.
            matrix.setTranslate(-0.5f, -0.5f);
            matrix.postScale((float) mViewWidth / (float) mViewHeight, 1.0f);
            // For example, an eased ratio of 0.5 rotates by -180 degrees.
            matrix.postRotate(ratio * m_fRotationAngle);
            matrix.postScale((float) mViewHeight / (float) mViewWidth, 1.0f);
            matrix.postTranslate(0.5f, 0.5f);

            // getValues returns the 3×3 matrix in row-major order; only the first six affine
            // entries are kept, matching the shader's x = scale·u + skew·v + translate form.
            matrix.getValues(dataBuf);

            m_X_Scale[i] = dataBuf[0];
            m_X_Skew[i] = dataBuf[1];
            m_X_Translate[i] = dataBuf[2];

            m_Y_Skew[i] = dataBuf[3];
            m_Y_Scale[i] = dataBuf[4];
            m_Y_Translate[i] = dataBuf[5];
        }
    }

}
