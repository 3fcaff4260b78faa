/*
 * Blends two textures while the first turns +90 degrees about texture coordinate (0, 1) and the
 * second follows it into view, averaging several turn steps per frame for motion blur.
 * updateMotionParameters writes one affine matrix per sub-step into the inherited coefficient
 * arrays and logs each step, and updateUniforms sends the view aspect ratio. The fragment shader
 * transforms each pixel by every matrix, reads whichever texture the point falls in and averages
 * the results.
 */
package com.torletro.cesar.glfxwrapper;

import android.graphics.Matrix;
import android.opengl.GLES20;

import app.log.LogHelper;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class WhipTransition_Rotation2R extends WhipTransition_SinglePlane
{
    protected EaseFunction  m_easeFunction;

    protected float         m_fRotationAngle = 90.0f ;

    public WhipTransition_Rotation2R( Map<String, Object> initParameters )
    {
        super( initParameters );
    }

    /**
     * A point inside the unit square reads u_texture0. Outside it, tempX = (v - 1) / aspect and
     * tempY = 1 - u * aspect reverse a full +90 degree turn about (0, 1), so u_texture1 moves as
     * the first image's turned neighbor. Anything else adds zero, and at most 30 samples fit the
     * arrays.
     */
    private static final String FRAGMENT_ROTATION_BL_CW=
          "#extension GL_OES_EGL_image_external : require\n"
        + "precision highp float;\n"
        + "varying vec2 v_texCoords;\n"
        + "uniform sampler2D u_texture0;\n"
        + "uniform sampler2D u_texture1;\n"
        + "uniform float u_aspectRatio;\n"
        + "uniform int u_sampleCount;\n"
        + "uniform float u_X_Scale[30];\n"
        + "uniform float u_X_Skew[30];\n"
        + "uniform float u_X_Translate[30];\n"
        + "uniform float u_Y_Skew[30];\n"
        + "uniform float u_Y_Scale[30];\n"
        + "uniform float u_Y_Translate[30];\n"
        + "\n"
        + "uniform float fProgress;\n"
        + "\n"
        + "void main(){\n"
        + "\n"
        + "    vec2 texCoords;\n"
        + "    vec4 color = vec4(0.0);\n"
        + "\n"
        + "    float ratio = 0.1;\n"
        + "    for ( int i = 0; i < u_sampleCount; i++ ) {\n"
        + "        texCoords.x = u_X_Scale[i] * v_texCoords.x + u_X_Skew[i]  * v_texCoords.y + u_X_Translate[i];\n"
        + "        texCoords.y = u_Y_Skew[i]  * v_texCoords.x + u_Y_Scale[i] * v_texCoords.y + u_Y_Translate[i];\n"
        + "\n"
        + "        if (( texCoords.x >= 0.0 ) && ( texCoords.x <= 1.0 ) && \n"
        + "            ( texCoords.y >= 0.0 ) && ( texCoords.y <= 1.0 )) {\n"
        + "            color += texture2D(u_texture0, texCoords);\n"
        + "        } else {\n"
        + "            float tempX = (texCoords.y - 1.0) / u_aspectRatio;\n"
        + "            float tempY = 1.0 - texCoords.x * u_aspectRatio;\n"
        + "\n"
        + "            if (( tempX >= 0.0 ) && ( tempX <= 1.0 ) && \n"
        + "                ( tempY >= 0.0 ) && ( tempY <= 1.0 )) {\n"
        + "                color += texture2D(u_texture1, vec2(tempX, tempY));\n"
        + "            } else {\n"
        + "                color += vec4(0);\n"
        + "            }\n"
        + "        }\n"
        + "    }\n"
        + "\n"
        + "    gl_FragColor = color / float(u_sampleCount);\n"
        + "}";

    @Override
    public String getFragmentShaderCode()
    {
        return FRAGMENT_ROTATION_BL_CW;
    }

    @Override
    public void init()
    {
        super.init();
        // Assigned after super.init so the base value is overwritten.
        m_lMaxTransitionDuration = 400000;
        m_easeFunction = new EaseFunction.QuinticEaseInOut();
    }

    @Override
    public void updateMotionParameters( float normalizedDuration, float startTimeinClip, float deltaTime )
    {
        Matrix transMatrix = new Matrix();

        m_sampleCount = getSampleCount( normalizedDuration, startTimeinClip, deltaTime );
        // Steps of 1/n starting at 1/n end exactly at 1, so for n = 5 the samples are 0.2, 0.4,
        // 0.6, 0.8 and 1.0.
        float deltaProgress = 1.0f / m_sampleCount;
        float progress = deltaProgress;
        float[] m = new float[9];

        for ( int i = 0; i < m_sampleCount; i++, progress += deltaProgress ) {
            // scale to local time range [0.0, 1.0]
            float originalProgress = GlfxUtils.scaleOffset( startTimeinClip, normalizedDuration, progress, normalizedDuration );
            float easedProgress = m_easeFunction.getEasedValue( originalProgress );
            // Runs once per sample on every frame and prints both the raw and the eased value.
            LogHelper.debug( "Rotate2R", "updateMotionParameters, original progress " + originalProgress + ", eased progress " + easedProgress );

            // setTranslate clears the reused matrix. The post steps then move the pivot to the
            // origin, widen x by width/height, rotate, narrow x and move back. At eased 1 with
            // aspect a this gives ((1 - y) / a, a x + 1), and the shader's outside branch turns
            // that back into (x, y) on u_texture1.
            transMatrix.setTranslate( 0, -1 );
            transMatrix.postScale( (float)mViewWidth/mViewHeight, 1.0f );
            transMatrix.postRotate( easedProgress*m_fRotationAngle );
            transMatrix.postScale( (float)mViewHeight/mViewWidth, 1.0f );
            transMatrix.postTranslate( 0, 1 );
            transMatrix.getValues( m );

            // getValues is row-major: m[0..2] is the x row and m[3..5] is the y row the shader
            // reads.
            m_X_Scale[i] = m[0];
            m_X_Skew[i] = m[1];
            m_X_Translate[i] = m[2];
            m_Y_Skew[i] = m[3];
            m_Y_Scale[i] = m[4];
            m_Y_Translate[i] = m[5];
        }
    }

    @Override
    public void updateUniforms()
    {
        int uniformLoc;

        uniformLoc = GLES20.glGetUniformLocation( mProgramObject, "u_aspectRatio" );
        GLRendererBase.checkGlError( "glGetUniformLocation" );
        // Matches the width/height ratio in the matrices, which the outside branch divides and
        // multiplies by.
        GLES20.glUniform1f( uniformLoc, (float)mViewWidth/mViewHeight );
        GLRendererBase.checkGlError( "glUniform1f" );
    }
}
