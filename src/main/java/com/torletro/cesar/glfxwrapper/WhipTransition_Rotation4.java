/*
 * Blends two textures as the first turns a quarter turn about texture coordinate (1, 1) and the
 * second swings in after it, averaging several turn steps per frame for motion blur.
 * updateMotionParameters fills the inherited coefficient arrays with one affine matrix per
 * sub-step of the frame's slice, and updateUniforms sends the view aspect ratio. The fragment
 * shader transforms each pixel by every matrix, samples whichever texture the point lands in and
 * divides the sum by the sample count.
 */
package com.torletro.cesar.glfxwrapper;

import android.graphics.Matrix;
import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class WhipTransition_Rotation4 extends WhipTransition_SinglePlane
{
    protected EaseFunction  m_easeFunction;

    protected final float  m_fRotationAngle = 90.0f;

    public WhipTransition_Rotation4( Map<String, Object> initParameters )
    {
        super( initParameters );

    }

    /**
     * A point inside the unit square reads u_texture0. Outside it, tempX = (v - 1) / aspect + 1
     * and tempY = (1 - u) * aspect + 1 reverse a full +90 degree turn about (1, 1), so u_texture1
     * moves as if joined to the first image. Other points add zero, and the arrays hold at most 30
     * samples.
     */
    private static final String FRAGMENT_ROTATION_BR_CCW =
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
        + "            float tempX = (texCoords.y-1.0) / u_aspectRatio + 1.0;\n"
        + "            float tempY = (-texCoords.x+1.0) * u_aspectRatio + 1.0;\n"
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
        return FRAGMENT_ROTATION_BR_CCW;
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
    public void updateMotionParameters( float normalizedDuration, float normalizedOffset, float deltaTime )
    {
        Matrix transMatrix = new Matrix();

        m_sampleCount = getSampleCount( normalizedDuration, normalizedOffset, deltaTime );
        // Samples land at 1/n, 2/n, ..., 1; n = 3 gives about 0.33, 0.67 and 1.0.
        float deltaProgress = 1.0f / m_sampleCount;
        float progress = deltaProgress;
        float[] m = new float[9];

        for ( int i = 0; i < m_sampleCount; i++, progress += deltaProgress ) {
            // scale to local time range [0.0, 1.0]
            float originalProgress = GlfxUtils.scaleOffset( normalizedOffset, normalizedDuration, progress, normalizedDuration );
            float easedProgress = m_easeFunction.getEasedValue( originalProgress );

            // setTranslate resets the reused matrix and moves the pivot (1, 1) to the origin. x is
            // widened by width/height so the turn stays undistorted on a non-square view, then
            // rotated, narrowed and moved back. At eased 1 with aspect a, (x, y) becomes ((1 - y)
            // / a + 1, a (x - 1) + 1), which the shader's outside branch returns to (x, y).
            transMatrix.setTranslate( -1, -1 );
            transMatrix.postScale( (float) mViewWidth / mViewHeight, 1.0f );
            transMatrix.postRotate( easedProgress *90);
            transMatrix.postScale( (float)mViewHeight/mViewWidth, 1.0f );
            transMatrix.postTranslate( 1, 1 );
            // getValues is row-major, so m[0..5] hold the x and y rows the shader reads.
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
        // The width/height ratio that the outside branch divides and multiplies by.
        GLES20.glUniform1f( uniformLoc, (float)mViewWidth/mViewHeight );
        GLRendererBase.checkGlError( "glUniform1f" );
    }
}
