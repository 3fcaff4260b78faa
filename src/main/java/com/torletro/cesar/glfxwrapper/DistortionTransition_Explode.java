/*
 * Renders a radial "explode" transition from the first texture to the second. For each frame,
 * updateDistortionParameters spreads sample points across the transition and fills the inherited
 * progress arrays. The shader then moves each pixel's sampling distance from a centre point
 * according to those values and averages the samples, and updateUniforms supplies the centre.
 * Samples before 0.45 of total progress read the outgoing texture and samples after 0.55 read the
 * incoming one, with a linear blend in between. A glow that brightens toward the centre is mixed
 * in last, driven by the first sample's distortion progress.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class DistortionTransition_Explode extends DistortionTransition_SinglePlane
{
	/**
	 * Both distance functions are polynomials in the distance d whose coefficients sum to 1, so d
	 * = 0 and d = 1 map to themselves at any progress, and progress 0 leaves d unchanged. For
	 * example, distUpdate1 at progress 1 and d = 0.5 gives 0.5*(0.0625+0.125+0.25) - 0.25 =
	 * -0.03125, which is clamped to 0, so that pixel samples the centre. Defining
	 * _REVERS_UPDATE_FUNCTION swaps which body each name gets. The glow lerps toward (2r, 1.5r,
	 * 1.2r), each capped at 1, where r = 1.2*(1 - d); this is white at the centre.
	 */
	protected static final String FRAGMENT_EXPLODE =
		"#extension GL_OES_EGL_image_external : require\n" +
		"precision highp float;\n" +
		"varying vec2 v_texCoords;\n" +
		"uniform sampler2D u_texture0;\n" +
		"uniform sampler2D u_texture1;\n" +
		"uniform int u_sampleCount;\n" +
		"uniform float u_totalProgress[30];\n" +
		"uniform float u_distortionProgress[30];\n" +
		"uniform vec2 u_centerCoords;\n" +
		"\n" +
		"#ifndef _REVERS_UPDATE_FUNCTION\n" +
		"float distUpdate1(float dist, float progress) {\n" +
		"#else\n" +
		"float distUpdate2(float dist, float progress) {\n" +
		"#endif\n" +
		"    float scale = progress * 0.5;\n" +
		"    float scale2 = 1.0 - scale - scale - scale;\n" +
		"    float Dist1 = scale * dist;\n" +
		"    float Dist2 = ( Dist1 + scale ) * dist;\n" +
		"    float Dist3 = ( Dist2 + scale ) * dist;\n" +
		"    return max((( Dist3 + scale2 ) * dist), 0.0);\n" +
		"}\n" +
		" \n" +
		"#ifndef _REVERS_UPDATE_FUNCTION\n" +
		"float distUpdate2(float dist, float progress) {\n" +
		"#else\n" +
		"float distUpdate1(float dist, float progress) {\n" +
		"#endif\n" +
		"    float scale = progress * -0.6;\n" +
		"    float scale2 = 1.0 - scale - scale - scale;\n" +
		"    float Dist1 = scale * dist;\n" +
		"    float Dist2 = ( Dist1 + scale ) * dist;\n" +
		"    float Dist3 = ( Dist2 + scale ) * dist;\n" +
		"    return (( Dist3 + scale2 ) * dist);\n" +
		"}\n" +
		" \n" +
		"void main(){\n" +
		"    vec4 color = vec4(0.0);\n" +
		"\n" +
		"    vec2 vecDiff = ( v_texCoords - u_centerCoords ); \n" +
		"    float distDiff = length(vecDiff);\n" +
		"    vec2 baseVector;\n" +
		"    if (distDiff > 0.0) {\n" +
		"        baseVector = vecDiff / distDiff;\n" +
		"    } else {\n" +
		"        baseVector = vec2(0.0, 0.0);\n" +
		"    }\n" +
		"\n" +
		"    for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
		"        if ( u_totalProgress[i] < 0.45 ) {\n" +
		"            float newDist = distUpdate1(distDiff, u_distortionProgress[i]);\n" +
		"            vec2 texCoords1 = baseVector * newDist + u_centerCoords;\n" +
		"            color += texture2D(u_texture0, texCoords1);\n" +
		"        } else if ( u_totalProgress[i] > 0.55 ) {\n" +
		"            float newDist = distUpdate2(distDiff, u_distortionProgress[i]);\n" +
		"            vec2 texCoords2 = baseVector * newDist + u_centerCoords;\n" +
		"            color += texture2D(u_texture1, texCoords2);\n" +
		"        } else {\n" +
		"            float newDist1 = distUpdate1(distDiff, u_distortionProgress[i]);\n" +
		"            vec2 texCoords1 = baseVector * newDist1 + u_centerCoords;\n" +
		"            vec4 fadeOutColor = texture2D(u_texture0, texCoords1);\n" +
		"            float newDist2 = distUpdate2(distDiff, u_distortionProgress[i]);\n" +
		"            vec2 texCoords2 = baseVector * newDist2 + u_centerCoords;\n" +
		"            vec4 fadeInColor = texture2D(u_texture1, texCoords2);\n" +
		"            float ratio = ( u_totalProgress[i] - 0.45 ) / 0.1;\n" +
		"            color += fadeOutColor+(fadeInColor-fadeOutColor)*ratio;\n" +
		"        }\n" +
		"\n" +
		"    }\n" +
		"\n" +
		"    color /= float(u_sampleCount);\n" +
		"    gl_FragColor.a = 1.0;\n" +
		"    float distanceRatio = max(0.0,  (1.0 - distDiff) * 1.2);\n" +
		"    float tempRatio = min(1.0, u_distortionProgress[0] * distanceRatio);\n" +
		"    float colorR = min(1.0, 2.0*distanceRatio);\n" +
		"    float colorG = min(1.0, 1.5*distanceRatio);\n" +
		"    float colorB = min(1.0, 1.2*distanceRatio);\n" +
		"    gl_FragColor.r = color.r + ( colorR - color.r ) * tempRatio;\n" +
		"    gl_FragColor.g = color.g + ( colorG - color.g ) * tempRatio;\n" +
		"    gl_FragColor.b = color.b + ( colorB - color.b ) * tempRatio;\n" +
		"}";
	
	/**
	 * Explosion centre in texture coordinates, uploaded as u_centerCoords; 0.5, 0.5 is the middle
	 * of the image, and the shader measures every pixel's distance from this point.
	 */
	protected float m_fCenterX = 0.5f;
	protected float m_fCenterY = 0.5f;
	
	/**
	 * The cubic ease-in drives the first half of distortion progress; the second field wraps the
	 * same ease in a ReversedEaseFunction and drives the second half.
	 */
	protected EaseFunction m_easeFunction1;
	protected EaseFunction m_easeFunction2;
	
	public DistortionTransition_Explode(Map<String, Object> params)
	{
		super(params);
	}
	
	@Override
	public String getFragmentShaderCode()
	{
		return FRAGMENT_EXPLODE;
	}
	
	@Override
	public void init()
	{
		super.init();
		
		// Assigned after super.init(), so this effect's cap is the value left in place.
		m_lMaxTransitionDuration = 800000;
		
		m_easeFunction1 = new EaseFunction.CubicEaseIn();
		m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.CubicEaseIn());
	}
	
	@Override
	public void updateDistortionParameters(float fTransitionDuration, float fTransitionStartTime, float fCurrentTime)
	{
		float fSamplePoint = 0.f;
		// The sample count is stored in the shared field as a side effect, and fStep is its
		// reciprocal. With four samples the points fall at 0.25, 0.5, 0.75 and 1.0; because they
		// are accumulated, the last may differ slightly from 1. A count of 0 gives an infinite
		// float step and the loop does not run. The shader arrays hold 30 entries.
		float fStep = 1.f / (float) (m_sampleCount = getSampleCount(fTransitionDuration, fTransitionStartTime, fCurrentTime));
		for (int i = 0;
			 i < m_sampleCount;
			 ++i)
		{
			fSamplePoint += fStep;
			m_TotalProgress[i] = GlfxUtils.scaleOffset(fTransitionStartTime, fTransitionDuration, fSamplePoint, fTransitionDuration);
			// Each half of total progress is rescaled to 0..1 for its ease: a total of 0.25 feeds
			// 0.5 to the first function, and a total of 0.75 feeds 0.5 to the second.
			m_DistortionProgress[i] = (m_TotalProgress[i] < 0.5f)? m_easeFunction1.getEasedValue(m_TotalProgress[i] * 2.f):
																   m_easeFunction2.getEasedValue((m_TotalProgress[i] - 0.5f) * 2.f);
		}
	}
	
	@Override
	public void updateUniforms()
	{
		// Only the centre is uploaded here, and its location is looked up on every call rather
		// than cached. glUniform2f writes to the current program, so this must run while
		// mProgramObject is bound.
		int centerCoordLocation = GLES20.glGetUniformLocation(mProgramObject, "u_centerCoords");
		GLRendererBase.checkGlError("glGetUniformLocation");
		GLES20.glUniform2f(centerCoordLocation, m_fCenterX, m_fCenterY);
		GLRendererBase.checkGlError("glUniform2f");
	}
}
