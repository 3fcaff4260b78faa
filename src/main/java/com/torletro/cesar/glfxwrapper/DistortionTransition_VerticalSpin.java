/*
 * Spin transition that bends each pixel's distance from the center with a cubic curve, pushes the
 * sample point upward by warpingProgress*5, and sums several time samples before dividing by their
 * count. The Java side only supplies this shader; the spin parameters and uniforms, including
 * u_warpingProgress, come from the horizontal spin parent.
 */
package com.torletro.cesar.glfxwrapper;

import java.util.Map;

public class DistortionTransition_VerticalSpin extends DistortionTransition_HorizontalSpin {

    /**
     * In distUpdate, with s = -0.6*progress, the new distance is s*d^3 + s*d^2 + (1-2s)*d, so
     * distance 1 maps to itself. At progress 1 and d=0.5 the result is 0.875. A pixel exactly at
     * the center keeps a zero direction and samples the center. After the shift, y is split into
     * unit bands that alternate texture0, texture1, texture0, and so on, each taken modulo 1. For
     * example, y=2.3 reads texture0 at 0.3. Values of 5 and above read texture1.
     */
    private static final String FRAGMENT_VERTICAL_SPIN =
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
        
        " void main(){\n" +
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
        "        vec2 texCoords1 = baseVector * newDist + u_centerCoords;\n" +

        "        texCoords1.y += u_warpingProgress[i] * 5.0;\n" +

        "        if ( texCoords1.y < 1.0 ) {\n" +
        "            color += texture2D(u_texture0, texCoords1);\n" +
        "        } else if ( texCoords1.y < 2.0 ) {\n" +
        "            texCoords1.y -= 1.0;\n" +
        "            color += texture2D(u_texture1, texCoords1);\n" +
        "        } else if ( texCoords1.y < 3.0 ) {\n" +
        "            texCoords1.y -= 2.0;\n" +
        "            color += texture2D(u_texture0, texCoords1);\n" +
        "        } else if ( texCoords1.y < 4.0 ) {\n" +
        "            texCoords1.y -= 3.0;\n" +
        "            color += texture2D(u_texture1, texCoords1);\n" +
        "        } else if ( texCoords1.y < 5.0 ) {\n" +
        "            texCoords1.y -= 4.0;\n" +
        "            color += texture2D(u_texture0, texCoords1);\n" +
        "        } else {\n" +
        "            texCoords1.y -= 5.0;\n" +
        "            color += texture2D(u_texture1, texCoords1);\n" +
        "        }\n" +
        "\n" +
        "    }\n" +
        "\n" +
        "    gl_FragColor = color / float(u_sampleCount);\n" +
        "}";

    public DistortionTransition_VerticalSpin(Map<String, Object> params) {
        super(params);
    }

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_VERTICAL_SPIN;
    }

}
