/*
 * Renders a rotating zoom between two textures around a center point, which defaults to the middle
 * of the frame. updateDistortionParameters fills the per-sample progress arrays and sets the
 * rotation direction, and updateUniforms then uploads the center, the angle in radians and the
 * view's aspect ratio. For each sample, the fragment shader reads the first texture ever farther
 * out from the center while turning, and the second texture from nearer the frame edge. Between
 * total progress 0.45 and 0.55 it crossfades the two, and the samples are averaged.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class DistortionTransition_Laser extends DistortionTransition_SinglePlane
{
	protected EaseFunction m_easeFunction1;
	protected EaseFunction m_easeFunction2;
    /**
     * Center of the effect in texture coordinates; 0.5, 0.5 is the middle of the frame.
     */
    protected float m_fCenterX = 0.5f;
    protected float m_fCenterY = 0.5f;
    /**
     * Degrees; only one value is kept, so the last sample processed decides the angle that
     * updateUniforms uploads for every sample.
     */
    protected float m_fRotationAngle;

    /**
     * main finds, per pixel, the ray from the center through it to the frame edge: with center
     * 0.5, 0.5 the pixel 0.75, 0.5 gets baseVector 0.5, 0 and baseRatio 0.5, and the center pixel
     * itself gets zero. distRatioUpdate1 scales that ratio by 1 + 4d capped at 0.99, so 0.1 at d =
     * 1 reads at 0.5; distRatioUpdate2 scales it by 1 - 0.9d but never below d, so at d = 1 every
     * pixel reads the edge. Each sample turns baseVector by u_angle times d, stretching x by the
     * aspect ratio first so the turn stays circular on screen. Progress 0.5 mixes both reads half
     * and half.
     */
    private static final String FRAGMENT_LASER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision highp float;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform sampler2D u_texture0;\n" +
            "uniform sampler2D u_texture1;\n" +
            "uniform int u_sampleCount;\n" +
            "uniform float u_totalProgress[30];\n" +
            "uniform float u_distortionProgress[30];\n" +
            "uniform vec2 u_centerCoords;\n" +
            "uniform float u_angle;\n" +
            "uniform float u_aspectRatio;\n" +
            "\n" +
            "float distRatioUpdate1(float distRatio, int step) {\n" +
            "    float newRatio = 5.0;\n" +
            "    float ratio = (1.0 + (newRatio - 1.0) * u_distortionProgress[step]);\n" +
            "    float result = distRatio * ratio;\n" +
            "    return (( result < 0.99 )? result : 0.99);\n" +
            "}\n" +
            " \n" +
            "float distRatioUpdate2(float distRatio, int step) {\n" +
            "    float newRatio = 0.1;\n" +
            "    float ratio = (1.0 + (newRatio - 1.0) * u_distortionProgress[step]);\n" +
            "    float result =  distRatio * ratio;\n" +
            "    return (( result > u_distortionProgress[step] )? result : u_distortionProgress[step]);\n" +
            "}\n" +
            " \n" +
            "void main(){\n" +
            "    vec4 color = vec4(0.0);\n" +
            "\n" +
            "    vec2 vecDiff = ( v_texCoords - u_centerCoords ); \n" +
            "    float xCenterDiff = (vecDiff.x > 0.0)? (1.0-u_centerCoords.x): (-u_centerCoords.x);\n" +
            "    float yCenterDiff = (vecDiff.y > 0.0)? (1.0-u_centerCoords.y): (-u_centerCoords.y);\n" +
            "    float xRatio = vecDiff.x / xCenterDiff;\n" +
            "    float yRatio = vecDiff.y / yCenterDiff;\n" +
            "    vec2 baseVector;\n" +
            "    float baseRatio;\n" +
            "    float baseVectorLength;\n" +
            "    if (xRatio > yRatio) {\n" +
            "        float yBoundDiff = xCenterDiff * vecDiff.y / vecDiff.x;\n" +
            "        baseVector = vec2(xCenterDiff, yBoundDiff);\n" +
            "        baseVectorLength = length (baseVector);\n" +
            "        baseRatio = length(vecDiff) / baseVectorLength;\n" +
            "    } else if ( yRatio > 0.0 ) { \n" +
            "        float xBoundDiff = yCenterDiff * vecDiff.x / vecDiff.y;\n" +
            "        baseVector = vec2(xBoundDiff, yCenterDiff);\n" +
            "        baseVectorLength = length (baseVector);\n" +
            "        baseRatio = length(vecDiff) / baseVectorLength;\n" +
            "    } else {\n" +
            "        baseVector = vec2(0.0, 0.0);\n" +
            "        baseRatio = 0.0;\n" +
            "        baseVectorLength = 0.0;\n" +
            "    }\n" +
            "\n" +
            "    for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
            "        float theta = u_angle * u_distortionProgress[i];\n" +
            "        float s = sin(theta);\n" +
            "        float c = cos(theta);\n" +
            "\n" +
            "        if ( u_totalProgress[i] < 0.45 ) {\n" +
            "            float newRatio = distRatioUpdate1(baseRatio, i);\n" +
            "            vec2 texCoords1 = baseVector;\n" +
            "            texCoords1.x *= u_aspectRatio;\n" +
            "            texCoords1 = vec2(dot(texCoords1, vec2(c, -s)), dot(texCoords1, vec2(s, c)));\n" +
            "            texCoords1.x /= u_aspectRatio;\n" +
            "            texCoords1 = texCoords1 * newRatio + u_centerCoords;\n" +
            "            color += texture2D(u_texture0, texCoords1);\n" +
            "        } else if ( u_totalProgress[i] > 0.55 ) {\n" +
            "            float newRatio = distRatioUpdate2(baseRatio, i);\n" +
            "            vec2 texCoords2 = baseVector;\n" +
            "            texCoords2.x *= u_aspectRatio;\n" +
            "            texCoords2 = vec2(dot(texCoords2, vec2(c, -s)), dot(texCoords2, vec2(s, c)));\n" +
            "            texCoords2.x /= u_aspectRatio;\n" +
            "            texCoords2 = texCoords2 * newRatio + u_centerCoords;\n" +
            "            color += texture2D(u_texture1, texCoords2);\n" +
            "        } else {\n" +
            "            float newRatio1 = distRatioUpdate1(baseRatio, i);\n" +
            "            vec2 texCoords1 = baseVector;\n" +
            "            texCoords1.x *= u_aspectRatio;\n" +
            "            texCoords1 = vec2(dot(texCoords1, vec2(c, -s)), dot(texCoords1, vec2(s, c)));\n" +
            "            texCoords1.x /= u_aspectRatio;\n" +
            "            texCoords1 = texCoords1 * newRatio1 + u_centerCoords;\n" +
            "            vec4 fadeOutColor = texture2D(u_texture0, texCoords1);\n" +
            "            float newRatio2 = distRatioUpdate2(baseRatio, i);\n" +
            "            vec2 texCoords2 = baseVector;\n" +
            "            texCoords2.x *= u_aspectRatio;\n" +
            "            texCoords2 = vec2(dot(texCoords2, vec2(c, -s)), dot(texCoords2, vec2(s, c)));\n" +
            "            texCoords2.x /= u_aspectRatio;\n" +
            "            texCoords2 = texCoords2 * newRatio2 + u_centerCoords;\n" +
            "            vec4 fadeInColor = texture2D(u_texture1, texCoords2);\n" +
            "            float ratio = ( u_totalProgress[i] - 0.45 ) / 0.1;\n" +
            "            color += fadeOutColor+(fadeInColor-fadeOutColor)*ratio;\n" +
            "        }\n" +
            "\n" +
            "    }\n" +
            "\n" +
            "    gl_FragColor = color / float(u_sampleCount);\n" +
            "}";

	
    public DistortionTransition_Laser( Map<String, Object> data )
	{
		super( data );
	}

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_LASER;
    }

	public void init() 
	{
		super.init();

	    // Assigned after super.init() so these values override the base initialization.
	    m_lMaxTransitionDuration = 1200000l;
	    m_easeFunction1 = new EaseFunction.CubicEaseIn();
	    m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.CubicEaseIn());
	}

	public void updateDistortionParameters( float fPlaybackTimeRatio, float fClipOffsetEventOffset, float fClipOffsetEventDuration )
    {
		m_sampleCount = getSampleCount( fPlaybackTimeRatio, fClipOffsetEventOffset, fClipOffsetEventDuration );

        // Samples sit at fTime = 1/n, 2/n, up to about 1.
        float fStepSize = 1 / (float) m_sampleCount;
        float fTime = fStepSize;
        for( int i = 0 ; i < m_sampleCount ; i++, fTime += fStepSize )
        {
            float fTotalProgress = GlfxUtils.scaleOffset( fClipOffsetEventOffset, fPlaybackTimeRatio, fTime, fPlaybackTimeRatio );
            m_TotalProgress[i] = fTotalProgress;

            float fDistortionProgress;

            // Turning by -180 degrees and by +180 degrees gives the same orientation, so the angle
            // times d goes 0 to -180 while d rises and 180 to 0 while d falls. This meets at the
            // midpoint without a jump and keeps turning one way.
            if ( fTotalProgress < 0.5f ) {
                m_fRotationAngle = -180.0f;
                fDistortionProgress = m_easeFunction1.getEasedValue( fTotalProgress * 2.0f );
            } else {
                m_fRotationAngle = 180.0f;
                fDistortionProgress = m_easeFunction2.getEasedValue( ( fTotalProgress - 0.5f ) * 2.0f );			// Ease from 1.0 to 0.0
            }
        	
            m_DistortionProgress[i] = fDistortionProgress;
        }
    }

    @Override
    public void updateUniforms() {
        // Locations are looked up by name on every call; glUniform calls write to the program
        // currently in use, so this must run while mProgramObject is active.
        int iCenterCoordsLoc = GLES20.glGetUniformLocation(mProgramObject, "u_centerCoords");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform2f(iCenterCoordsLoc, m_fCenterX, m_fCenterY);
        GLRendererBase.checkGlError("glUniform2f");

        int iAngleLoc = GLES20.glGetUniformLocation(mProgramObject, "u_angle");
        GLRendererBase.checkGlError("glGetUniformLocation");
        // GLSL sin and cos take radians.
        GLES20.glUniform1f(iAngleLoc, (float)Math.toRadians(m_fRotationAngle));
        GLRendererBase.checkGlError("glUniform1f");

        int iAspectLoc = GLES20.glGetUniformLocation(mProgramObject, "u_aspectRatio");
        GLRendererBase.checkGlError("glGetUniformLocation");
        // The cast makes this a floating-point division, so 1920 by 1080 gives about 1.78 rather
        // than 1; the shader multiplies x by it before rotating and divides after.
        GLES20.glUniform1f(iAspectLoc, (float)mViewWidth/mViewHeight);
        GLRendererBase.checkGlError("glUniform2f");
    }
}
