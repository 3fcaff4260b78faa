/*
 * Vertical blur transition. The shader takes an unshifted first sample, then for each later sample
 * i reads two points above and below the pixel. The offset is shift = 0.25/n *
 * distortionProgress[i] * i, so with n=10, i=4 and progress 1 the offset is 0.1. Each sample is
 * weighted by u_weights[i], and totalProgress picks the texture for that sample. Once
 * distortionProgress[0] passes 0.3, the excess is added to every channel, so progress 0.8
 * brightens by 0.5. All parameter and uniform work is inherited from the horizontal blur class;
 * this class only changes the shader, the duration and the easing.
 */
package com.torletro.cesar.glfxwrapper;

import java.util.Map;

public class DistortionTransition_VerticalBlur extends DistortionTransition_HorizontalBlur {

	private static final String FRAGMENT_VERTIVCAL_BLUR =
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
        "            color += texture2D(u_texture0, vec2(v_texCoords.x, v_texCoords.y + shift)).rgb * u_weights[i];\n" +
        "            color += texture2D(u_texture0, vec2(v_texCoords.x, v_texCoords.y - shift)).rgb * u_weights[i];\n" +
        "        } else {\n" +
        "            color += texture2D(u_texture1, vec2(v_texCoords.x, v_texCoords.y + shift)).rgb * u_weights[i];\n" +
        "            color += texture2D(u_texture1, vec2(v_texCoords.x, v_texCoords.y - shift)).rgb * u_weights[i];\n" +
        "        } \n" +
        "    }\n" +
        "\n" +
        "    float colorAdjust = ( u_distortionProgress[0] > 0.3 )? ( u_distortionProgress[0] - 0.3 ): 0.0;\n" +
        "    color += vec3(colorAdjust, colorAdjust, colorAdjust);\n" +
        "    gl_FragColor = vec4(color, 1.0);\n" +
        "}";

	public DistortionTransition_VerticalBlur(Map<String, Object> params) {
		super(params);
	}

	@Override
	public String getFragmentShaderCode() {
		return FRAGMENT_VERTIVCAL_BLUR;
	}

	@Override
	public void init() {
		// Called first so that the duration and ease functions set below replace the values the
		// parent assigns.
		super.init();
        m_lMaxTransitionDuration = 800000L;
        m_easeFunction1 = new EaseFunction.QuarticEaseIn();
        // Quartic easing gives a steeper curve than the quadratic easing used by the swirl.
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.QuarticEaseIn());
	}
}
