/*
 * Vertical warp transition. In the first half of progress, texture0 is squeezed toward y=0 by
 * dividing y by 1+5p, so at p=1 the screen shows only the bottom sixth. In the second half,
 * texture1 is anchored at y=1 instead. Each sample also adds the distortion above 0.3 to its color
 * before the sum is averaged. The Java class only swaps in this shader over the horizontal warp
 * parent.
 */
package com.torletro.cesar.glfxwrapper;

import java.util.Map;

public class DistortionTransition_VerticalWarp extends DistortionTransition_HorizontalWarp {

	private static final String FRAGMENT_VERTICAL_WARP =
        "#extension GL_OES_EGL_image_external : require\n" +
        "precision highp float;\n" +
        "varying vec2 v_texCoords;\n" +
        "uniform sampler2D u_texture0;\n" +
        "uniform sampler2D u_texture1;\n" +
        "uniform int u_sampleCount;\n" +
        "uniform float u_totalProgress[30];\n" +
        "uniform float u_distortionProgress[30];\n" +
			
    	"\n" +
		"void main(){\n" +
		"    vec4 color = vec4(0.0);\n" +
		"\n" +
		"    for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
		"        if ( u_totalProgress[i] < 0.5 ) {\n" +
     	"            float newY = 0.0 + v_texCoords.y / ( 1.0 + u_distortionProgress[i] * 5.0 );\n" +
		"            color += texture2D(u_texture0, vec2(v_texCoords.x, newY));\n" +
		"        } else {\n" +
     	"            float newY = 1.0 - ( 1.0 - v_texCoords.y ) / ( 1.0 + u_distortionProgress[i] * 5.0 );\n" +
		"            color += texture2D(u_texture1, vec2(v_texCoords.x, newY));\n" +
		"        } \n" +
		"        float colorAdjust = ( u_distortionProgress[i] > 0.3 )? ( u_distortionProgress[i] - 0.3 ): 0.0;\n" +
		"        color += vec4(colorAdjust, colorAdjust, colorAdjust, 1.0);\n" +
		"    }\n" +
		"\n" +
		"    gl_FragColor = color / float(u_sampleCount);\n" +
		"}";
	
	public DistortionTransition_VerticalWarp(Map<String, Object> params) {
		super(params);
	}

	@Override
	public String getFragmentShaderCode() {
		return FRAGMENT_VERTICAL_WARP;
	}
}
