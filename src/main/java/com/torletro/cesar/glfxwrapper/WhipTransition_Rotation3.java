/*
 * Blends two textures as the first makes a half turn about texture coordinate (0.5, 1) and the
 * second, mirrored across v = 1, turns up into its place, averaging several steps per frame for
 * motion blur. updateMotionParameters fills the inherited coefficient arrays with one affine
 * matrix per sub-step, and updateUniforms sends the view aspect ratio. The fragment shader
 * transforms each pixel by every matrix and averages the texture reads.
 */
package com.torletro.cesar.glfxwrapper;

import android.graphics.Matrix;
import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class WhipTransition_Rotation3 extends WhipTransition_SinglePlane
{
    protected EaseFunction  m_easeFunction;

    protected float         m_fRotationAngle = -180.0f ;

    public WhipTransition_Rotation3( Map<String, Object> initParameters )
    {
        super( initParameters );
    }

    /**
     * Transformed points are split by position. Points with x outside [0, 1] or v outside [0, 2]
     * add zero. Points with v above 1 read u_texture1 at (1 - u, 2 - v), which is a half turn
     * about (0.5, 1). The rest read u_texture0. Each array holds at most 30 samples.
     */
    private static final String FRAGMENT_ROTATION_BC =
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
        + "        if (( texCoords.x < 0.0 ) || ( texCoords.x > 1.0 ) ||\n"
        + "            ( texCoords.y < 0.0 ) || ( texCoords.y > 2.0)) {\n"
        + "            color += vec4(0);\n"
        + "        } else if ( texCoords.y > 1.0 ) {\n"
        + "            float tempX = (1.0 - texCoords.x);\n"
        + "            float tempY = -texCoords.y + 2.0;\n"
        + "            color += texture2D(u_texture1, vec2(tempX, tempY));\n"
        + "        } else {\n"
        + "            color += texture2D(u_texture0, texCoords);\n"
        + "        }\n"
        + "    }\n"
        + "\n"
        + "    gl_FragColor = color / float(u_sampleCount);\n"
        + "}";

    @Override
    public String getFragmentShaderCode()
    {
        return FRAGMENT_ROTATION_BC;
    }

    @Override
    public void init()
    {
        super.init();
        // Set after super.init so the base value is replaced.
        m_lMaxTransitionDuration = 500000;
        m_easeFunction = new EaseFunction.QuinticEaseInOut();
    }

    @Override
    public void updateMotionParameters( float normalizedDuration, float normalizedOffset, float deltaTime )
    {
        Matrix transMatrix = new Matrix();

        m_sampleCount = getSampleCount( normalizedDuration, normalizedOffset, deltaTime );
        // With n samples, progress takes 1/n, 2/n, ..., 1; n = 2 gives 0.5 and 1.0.
        float deltaProgress = 1.0f / m_sampleCount;
        float progress = deltaProgress;
        float[] m = new float[9];

        for ( int i = 0; i < m_sampleCount; i++, progress += deltaProgress ) {
            // scale to local time range [0.0, 1.0]
            float originalProgress = GlfxUtils.scaleOffset( normalizedOffset, normalizedDuration, progress, normalizedDuration );
            float easedProgress = m_easeFunction.getEasedValue( originalProgress );

            // The pivot (0.5, 1) is moved to the origin, x is widened by width/height, the point
            // turns, then x is narrowed and the pivot is returned. At eased 1 the half turn
            // cancels the stretch, giving (1 - x, 2 - y), which the v > 1 branch maps back to (x,
            // y) on u_texture1.
            transMatrix.setTranslate( -0.5f, -1 );
            transMatrix.postScale( (float)mViewWidth/mViewHeight, 1.0f );
            transMatrix.postRotate( easedProgress*m_fRotationAngle );
            transMatrix.postScale( (float)mViewHeight/mViewWidth, 1.0f );
            transMatrix.postTranslate( 0.5f, 1 );
            // Row-major values, so m[0..5] are the two affine rows the shader reads.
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
        // The same width/height ratio used to build the matrices.
        GLES20.glUniform1f( uniformLoc, (float)mViewWidth/mViewHeight );
        GLRendererBase.checkGlError( "glUniform1f" );
    }
}
