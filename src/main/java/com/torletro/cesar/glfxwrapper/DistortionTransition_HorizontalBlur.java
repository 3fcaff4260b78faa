/*
 * Renders a transition that smears the image horizontally while switching from the first texture
 * to the second. updateDistortionParameters fills per-sample progress. The shader takes a centre
 * tap plus mirrored left and right taps whose spread grows with each sample's index and distortion
 * progress, and updateUniforms uploads matching tap weights. getMaxSampleCount records the quality
 * flag that updateUniforms reads, so it must be called first. Each sample reads the outgoing
 * texture before half of total progress and the incoming one after, and the picture brightens once
 * the first sample's distortion passes 0.3.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class DistortionTransition_HorizontalBlur extends DistortionTransition_SinglePlane
{
	/**
	 * shiftRangeBase keeps the widest tap within 0.25 of the pixel: with 15 samples and full
	 * distortion, tap 14 is shifted 0.25/15*14 ≈ 0.233. Taps i ≥ 1 are read twice, once on each
	 * side, and both reads use weight i.
	 */
	private static final String FRAGMENT_HORIZONTAL_BLUR =
		"#extension GL_OES_EGL_image_external : require\n" +
		"precision highp float;\n" +
		"varying vec2 v_texCoords;\n" +
		"uniform sampler2D u_texture0;\n" +
		"uniform sampler2D u_texture1;\n" +
		"uniform int u_sampleCount;\n" +
		"uniform float u_totalProgress[30];\n" +
		"uniform float u_distortionProgress[30];\n" +
		"uniform float u_weights[30];\n" +
		"\n" +
		"void main(){\n" +
		"    vec3 color;\n" +
		"\n" +
		"    float shiftRangeBase = 0.25 / float(u_sampleCount);\n" +
		"    if ( u_totalProgress[0] < 0.5 ) {\n" +
		"        color = texture2D(u_texture0, v_texCoords).rgb * u_weights[0];\n" +
		"    } else {\n" +
		"        color = texture2D(u_texture1, v_texCoords).rgb * u_weights[0];\n" +
		"    }\n" +
		"    for ( int i = 1; i < u_sampleCount; i++ ) {\n" +
		"        float shift = shiftRangeBase * u_distortionProgress[i] * float(i);\n" +
		"        if ( u_totalProgress[i] < 0.5 ) {\n" +
		"            color += texture2D(u_texture0, vec2(v_texCoords.x + shift, v_texCoords.y)).rgb * u_weights[i];\n" +
		"            color += texture2D(u_texture0, vec2(v_texCoords.x - shift, v_texCoords.y)).rgb * u_weights[i];\n" +
		"        } else {\n" +
		"            color += texture2D(u_texture1, vec2(v_texCoords.x + shift, v_texCoords.y)).rgb * u_weights[i];\n" +
		"            color += texture2D(u_texture1, vec2(v_texCoords.x - shift, v_texCoords.y)).rgb * u_weights[i];\n" +
		"        } \n" +
		"    }\n" +
		"\n" +
		"    float colorAdjust = ( u_distortionProgress[0] > 0.3 )? ( u_distortionProgress[0] - 0.3 ): 0.0;\n" +
		"    color += vec3(colorAdjust, colorAdjust, colorAdjust);\n" +
		"    gl_FragColor = vec4(color, 1.0);\n" +
		"}";
	
	/**
	 * Tap counts returned by getMaxSampleCount; they match the lengths of the preview and
	 * production weight tables.
	 */
	protected static final int _HORIZONTAL_BLUR_SAMPLE_COUNT_FOR_PREVIEW = 5;
	protected static final int _HORIZONTAL_BLUR_SAMPLE_COUNT_FOR_PRODUCTION = 15;
	protected static final float[] WEIGHTS_FOR_ONE_SAMPLE = {
		1.0f
	};
	/**
	 * Counting the first weight once and every other weight twice (for the two mirrored taps),
	 * this table sums to 1: 0.221569 + 2*0.389216 ≈ 1.0. The production table below sums to 1 the
	 * same way.
	 */
	protected static final float[] WEIGHTS_FOR_PREVIW = {
		0.221569f,
		0.190631f,
		0.121403f,
		0.057223f,
		0.019959f
	};
	protected static final float[] WEIGHTS_FOR_PRODUCTION = {
		0.069562f,
		0.068538f,
		0.065556f,
		0.060872f,
		0.054872f,
		0.048017f,
		0.040791f,
		0.033640f,
		0.026932f,
		0.020932f,
		0.015793f,
		0.011568f,
		0.008225f,
		0.005678f,
		0.003805f
	};
	
	protected EaseFunction m_easeFunction1;
	protected EaseFunction m_easeFunction2;
	
	/**
	 * Set only by getMaxSampleCount; until that is called it stays false, which selects the
	 * preview table.
	 */
	boolean m_bIsProduction;
	
	public DistortionTransition_HorizontalBlur(Map<String, Object> params)
	{
		super(params);
	}
	
	@Override
	public String getFragmentShaderCode()
	{
		return FRAGMENT_HORIZONTAL_BLUR;
	}
	
	@Override
	public int getMaxSampleCount(boolean bIsProduction)
	{
		// This side effect is what updateUniforms relies on to pick the weight table.
		m_bIsProduction = bIsProduction;
		return (bIsProduction)? _HORIZONTAL_BLUR_SAMPLE_COUNT_FOR_PRODUCTION:
							    _HORIZONTAL_BLUR_SAMPLE_COUNT_FOR_PREVIEW;
	}
	
	@Override
	public void init()
	{
		super.init();
		
		m_lMaxTransitionDuration = 800000;
		
		m_easeFunction1 = new EaseFunction.CubicEaseIn();
		m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.CubicEaseIn());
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
			// The first half of total progress feeds 2t to the first ease; the second half
			// restarts at 0 for the reversed ease, so totals of 0.25 and 0.75 both feed 0.5.
			m_DistortionProgress[i] = (m_TotalProgress[i] < 0.5f)? m_easeFunction1.getEasedValue(m_TotalProgress[i] * 2.f):
																   m_easeFunction2.getEasedValue((m_TotalProgress[i] - 0.5f) * 2.f);
		}
	}
	
	@Override
	public void updateUniforms()
	{
		int weightsloation = GLES20.glGetUniformLocation(mProgramObject, "u_weights");
		GLRendererBase.checkGlError("glGetUniformLocation");
		// A single sample has no side taps, so its only weight is 1. Otherwise m_sampleCount must
		// not exceed the chosen table's length (15 or 5), because glUniform1fv reads that many
		// floats from the table.
		if (1 == m_sampleCount)
		{
			GLES20.glUniform1fv(weightsloation, m_sampleCount, WEIGHTS_FOR_ONE_SAMPLE, 0);
		}
		else
		if (m_bIsProduction)
		{
			GLES20.glUniform1fv(weightsloation, m_sampleCount, WEIGHTS_FOR_PRODUCTION, 0);
		}
		else
		{
			GLES20.glUniform1fv(weightsloation, m_sampleCount, WEIGHTS_FOR_PREVIW, 0);
		}
		GLRendererBase.checkGlError("glUniform1fv");
	}
}
