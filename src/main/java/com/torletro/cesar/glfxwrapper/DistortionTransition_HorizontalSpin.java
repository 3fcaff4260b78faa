/*
 * Renders a transition in which the image zooms around its centre while sliding sideways through
 * alternating copies of the two textures. updateDistortionParameters fills per-sample zoom and
 * slide progress. The shader pushes each sample's coordinate outward from the centre and shifts it
 * left by up to five image widths, and updateUniforms uploads the centre and the slide amounts.
 * Samples are averaged with equal weight. Zoom ramps up over the first quarter, holds through the
 * middle and ramps down over the last quarter, while the slide eases over the whole transition.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class DistortionTransition_HorizontalSpin extends DistortionTransition_SinglePlane
{
	/**
	 * The coefficients of distUpdate sum to 1, so distances 0 and 1 stay fixed while points
	 * between them move outward: progress 1 at d = 0.5 gives -0.6*0.375 + 2.2*0.5 = 0.875. After
	 * the shift of warping*5, x falls into one of several unit-wide strips that alternate between
	 * texture0 and texture1, and is moved back into 0..1. At warping 0.3, x = 0.2 becomes -1.3 and
	 * then 0.7, read from texture0. At warping 1, every x in 0..1 lands in the last branch and
	 * reads texture1 unshifted.
	 */
	private static final String FRAGMENT_HORIZONTAL_SPIN =
		"#extension GL_OES_EGL_image_external : require\n" +
		"precision highp float;\n" +
		"varying vec2 v_texCoords;\n" +
		"uniform sampler2D u_texture0;\n" +
		"uniform sampler2D u_texture1;\n" +
		"uniform int u_sampleCount;\n" +
		"uniform float u_totalProgress[30];\n" +
		"uniform float u_distortionProgress[30];\n" +
		"uniform float u_warpingProgress[30];\n" +
		"uniform vec2 u_centerCoords;\n" +
		"\n" +
		"float distUpdate(float dist, int step) {\n" +
		"    float scale = u_distortionProgress[step] * -0.6;\n" +
		"    float scale2 = 1.0 - scale - scale;\n" +
		"    float Dist1 = scale * dist;\n" +
		"    float Dist2 = ( Dist1 + scale ) * dist;\n" +
		"    return (( Dist2 + scale2 ) * dist);\n" +
		"}\n" +
		" \n" +
		"void main(){\n" +
		"    vec4 color = vec4(0.0);\n" +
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
		"        float newDist = distUpdate(distDiff, i);\n" +
		"        vec2 texCoords = baseVector * newDist + u_centerCoords;\n" +
		"        texCoords.x -= u_warpingProgress[i] * 5.0;\n" +
		"        if ( texCoords.x > 0.0 ) {\n" +
		"            color += texture2D(u_texture0, texCoords);\n" +
		"        } else if ( texCoords.x > -1.0 ) {\n" +
		"            texCoords.x += 1.0;\n" +
		"            color += texture2D(u_texture1, texCoords);\n" +
		"        } else if ( texCoords.x > -2.0 ) {\n" +
		"            texCoords.x += 2.0;\n" +
		"            color += texture2D(u_texture0, texCoords);\n" +
		"        } else if ( texCoords.x > -3.0 ) {\n" +
		"            texCoords.x += 3.0;\n" +
		"            color += texture2D(u_texture1, texCoords);\n" +
		"        } else if ( texCoords.x > -4.0 ) {\n" +
		"            texCoords.x += 4.0;\n" +
		"            color += texture2D(u_texture0, texCoords);\n" +
		"        } else {\n" +
		"            texCoords.x += 5.0;\n" +
		"            color += texture2D(u_texture1, texCoords);\n" +
		"        }\n" +
		"\n" +
		"    }\n" +
		"\n" +
		"    gl_FragColor = color / float(u_sampleCount);\n" +
		"}";
	
	protected EaseFunction m_easeFunction1;
	protected EaseFunction m_easeFunction2;
	
	/**
	 * Slide progress per sample, uploaded as u_warpingProgress; it has 30 entries to match the
	 * shader array.
	 */
	protected float[] m_WarpingProgress = new float[30];
	
	protected float m_fCenterX = 0.5f;
	protected float m_fCenterY = 0.5f;
	
	public DistortionTransition_HorizontalSpin(Map<String, Object> params)
	{
		super(params);
	}
	
	@Override
	public String getFragmentShaderCode()
	{
		return FRAGMENT_HORIZONTAL_SPIN;
	}
	
	@Override
	public void init()
	{
		super.init();
		
		m_lMaxTransitionDuration = 1400000;
		
		m_easeFunction1 = new EaseFunction.QuadraticEaseInOut();
		m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.QuadraticEaseInOut());
	}
	
	@Override
	public void updateDistortionParameters(float fTransitionDuration, float fTransitionStartTime, float fCurrentTime)
	{
		float fSamplePoint = 0.f;
		float fStep = 1.f / (float) (m_sampleCount = getSampleCount(fTransitionDuration, fTransitionStartTime, fCurrentTime));
		for (int i = 0;
			 i < m_sampleCount;
			 ++i)
		{
			fSamplePoint += fStep;
			m_TotalProgress[i] = GlfxUtils.scaleOffset(fTransitionStartTime, fTransitionDuration, fSamplePoint, fTransitionDuration);
			// The outer quarters are rescaled to 0..1: a total of 0.1 feeds 0.4 to the first ease,
			// a total of 0.8 feeds 0.2 to the second, and totals from 0.25 to 0.75 hold full
			// distortion.
			m_DistortionProgress[i] = (m_TotalProgress[i] < 0.25f)?		m_easeFunction1.getEasedValue(m_TotalProgress[i] * 4.f):
								      (m_TotalProgress[i] > 0.75f)?		m_easeFunction2.getEasedValue((m_TotalProgress[i] - 0.75f) * 4.f):
																       	1.f;
			// The slide uses the unscaled total progress, so it spans the whole transition.
			m_WarpingProgress[i] = m_easeFunction1.getEasedValue(m_TotalProgress[i]);
		}
	}
	
	@Override
	public void updateUniforms()
	{
		int centerCoordLocation = GLES20.glGetUniformLocation(mProgramObject, "u_centerCoords");
		GLRendererBase.checkGlError("glGetUniformLocation");
		GLES20.glUniform2f(centerCoordLocation, m_fCenterX, m_fCenterY);
		GLRendererBase.checkGlError("glUniform2f");

		int warpingProgressLocation = GLES20.glGetUniformLocation(mProgramObject, "u_warpingProgress");
		GLRendererBase.checkGlError("glGetUniformLocation");
		// Uploads only the first m_sampleCount entries, which are the ones filled by the latest
		// updateDistortionParameters call, so that call must come first.
		GLES20.glUniform1fv(warpingProgressLocation, m_sampleCount, m_WarpingProgress, 0);
		GLRendererBase.checkGlError("glUniform1fv");
	}
}
