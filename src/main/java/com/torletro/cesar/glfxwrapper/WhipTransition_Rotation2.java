/*
 * Blends two textures as the first turns about texture coordinate (0, 1) and the second swings in
 * behind it, averaging several rotation steps per frame for motion blur. updateMotionParameters
 * fills the inherited coefficient arrays with one affine matrix per sub-step, and updateUniforms
 * passes the view aspect ratio. The fragment shader applies each matrix to its pixel, samples the
 * texture the point lands in and divides the sum by the sample count.
 */
package com.torletro.cesar.glfxwrapper;

import android.graphics.Matrix;
import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class WhipTransition_Rotation2 extends WhipTransition_SinglePlane
{
    protected EaseFunction  m_easeFunction;

    protected float         m_fRotationAngle = -90.0f ;

    public WhipTransition_Rotation2( Map<String, Object> initParameters )
    {
        super( initParameters );
    }

    /**
     * A sample inside the unit square reads u_texture0. Outside it, tempX and tempY undo a full
     * -90 degree turn about (0, 1), so u_texture1 travels as if joined to the first image. Points
     * in neither add zero, and each array holds at most 30 samples.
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
        + "            float tempX = (1.0 - texCoords.y) / u_aspectRatio;\n"
        + "            float tempY = texCoords.x * u_aspectRatio + 1.0;\n"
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
        // Set after super.init so it replaces the base value.
        m_lMaxTransitionDuration = 400000;
        m_easeFunction = new EaseFunction.QuinticEaseInOut();
    }

    @Override
    public void updateMotionParameters( float normalizedDuration, float normalizedOffset, float deltaTime )
    {
        // Reused for every sample; setTranslate resets it, so no step carries over.
        Matrix transMatrix = new Matrix();

        m_sampleCount = getSampleCount( normalizedDuration, normalizedOffset, deltaTime );
        float deltaProgress = 1.0f / m_sampleCount;
        // Samples sit at 1/n, 2/n, ..., 1; with n = 4 they are 0.25, 0.5, 0.75 and 1.0.
        float progress = deltaProgress;
        float[] m = new float[9];

        for ( int i = 0; i < m_sampleCount; i++, progress += deltaProgress ) {
            // scale to local time range [0.0, 1.0]
            float originalProgress = GlfxUtils.scaleOffset( normalizedOffset, normalizedDuration, progress, normalizedDuration );
            float easedProgress = m_easeFunction.getEasedValue( originalProgress );

            // Steps run in order: pivot to origin, x stretched by width/height so the turn stays
            // undistorted on a non-square view, rotate, then both undone. At eased 1 with aspect
            // a, (x, y) becomes ((y - 1) / a, 1 - a x), which the shader maps back to (x, y) on
            // u_texture1.
            transMatrix.setTranslate( 0, -1 );
            transMatrix.postScale( (float)mViewWidth/mViewHeight, 1.0f );
            transMatrix.postRotate( easedProgress*m_fRotationAngle );
            transMatrix.postScale( (float)mViewHeight/mViewWidth, 1.0f );
            transMatrix.postTranslate( 0, 1 );
            // getValues is row-major, so m[0..5] are the two affine rows the shader reads.
            transMatrix.getValues( m );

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
        // The same width/height ratio the matrices are built with.
        GLES20.glUniform1f( uniformLoc, (float)mViewWidth/mViewHeight );
        GLRendererBase.checkGlError( "glUniform1f" );
    }
}
