/*
 * Builds a radial form of the shrink-then-magnify transition: each pixel moves along its line from
 * the center instead of per axis. The outgoing frame is sampled with one polynomial of that
 * distance and the incoming frame with another. Only the shader text, the 800 ms cap and the cubic
 * ease-in functions differ from DistortionTransition_Magnify2. The 0.45 and 0.55 thresholds, the
 * cross-fade and the sample averaging follow the axis-based minify shader.
 */
package com.torletro.cesar.glfxwrapper;

import java.util.Map;

public class DistortionTransition_Minify2 extends DistortionTransition_Magnify2
{
    /**
     * Both curves are s·d³ + s·d² + (1 − 2s)·d, which fixes d = 0 and d = 1 for any s. With the
     * define set, distUpdate1 uses s = −0.6 at full distortion and maps d = 0.25 to about 0.503,
     * shrinking the outgoing frame. distUpdate2 uses s = 0.5, maps 0.25 to about 0.039 and
     * enlarges the incoming frame, with max() keeping the result from going negative. At the exact
     * center the direction is zero instead of a division by zero length, so that pixel samples the
     * center.
     */
    private static final String FRAGMENT_MINIFY2=
        "#define _REVERS_UPDATE_FUNCTION\n" +
        "#extension GL_OES_EGL_image_external : require\n" +
        "precision highp float;\n" +
        "varying vec2 v_texCoords;\n"+
        "uniform sampler2D u_texture0;\n" +
        "uniform sampler2D u_texture1;\n" +
        "uniform int u_sampleCount;\n" +
        "uniform float u_totalProgress[30];\n" +
        "uniform float u_distortionProgress[30];\n" +
        "uniform vec2 u_centerCoords;\n\n" +
        "#ifndef _REVERS_UPDATE_FUNCTION\n" +
        "float distUpdate1(float dist, int step) {\n" +
        "#else\n" +
        "float distUpdate2(float dist, int step) {\n" +
        "#endif\n" +
        "    float scale = u_distortionProgress[step] * 0.5;\n" +
        "    float scale2 = 1.0 - scale - scale;\n" +
        "    float Dist1 = scale * dist;\n" +
        "    float Dist2 = ( Dist1 + scale ) * dist;\n" +
        "    return max((( Dist2 + scale2 ) * dist), 0.0);\n" +
        "}\n \n" +
        "#ifndef _REVERS_UPDATE_FUNCTION\n" +
        "float distUpdate2(float dist, int step) {\n" +
        "#else\n" +
        "float distUpdate1(float dist, int step) {\n" +
        "#endif\n" +
        "    float scale = u_distortionProgress[step] * -0.6;\n" +
        "    float scale2 = 1.0 - scale - scale;\n" +
        "    float Dist1 = scale * dist;\n" +
        "    float Dist2 = ( Dist1 + scale ) * dist;\n" +
        "    return (( Dist2 + scale2 ) * dist);\n" +
        "}\n \n" +
        "void main(){\n" +
        "    vec4 color = vec4(0.0);\n\n" +
        "    vec2 vecDiff = ( v_texCoords - u_centerCoords ); \n" +
        "    float distDiff = length(vecDiff);\n" +
        "    vec2 baseVector;\n" +
        "    if (distDiff > 0.0) {\n" +
        "        baseVector = vecDiff / distDiff;\n" +
        "    } else {\n" +
        "        baseVector = vec2(0.0, 0.0);\n" +
        "    }\n\n" +
        "    for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
        "        if ( u_totalProgress[i] < 0.45 ) {\n" +
        "            float newDist = distUpdate1(distDiff, i);\n" +
        "            vec2 texCoords1 = baseVector * newDist + u_centerCoords;\n" +
        "            color += texture2D(u_texture0, texCoords1);\n" +
        "        } else if ( u_totalProgress[i] > 0.55 ) {\n" +
        "            float newDist = distUpdate2(distDiff, i);\n" +
        "            vec2 texCoords2 = baseVector * newDist + u_centerCoords;\n" +
        "            color += texture2D(u_texture1, texCoords2);\n" +
        "        } else {\n" +
        "            float newDist1 = distUpdate1(distDiff, i);\n" +
        "            vec2 texCoords1 = baseVector * newDist1 + u_centerCoords;\n" +
        "            vec4 fadeOutColor = texture2D(u_texture0, texCoords1);\n" +
        "            float newDist2 = distUpdate2(distDiff, i);\n" +
        "            vec2 texCoords2 = baseVector * newDist2 + u_centerCoords;\n" +
        "            vec4 fadeInColor = texture2D(u_texture1, texCoords2);\n" +
        "            float ratio = ( u_totalProgress[i] - 0.45 ) / 0.1;\n" +
        "            color += fadeOutColor+(fadeInColor-fadeOutColor)*ratio;\n" +
        "        }\n\n" +
        "    }\n\n" +
        "    gl_FragColor = color / float(u_sampleCount);\n" +
        "}";

    public DistortionTransition_Minify2(Map<String, Object> effect) {
        super(effect);
    }

    @Override
    public void init() {
        super.init();

        // Uses the same 800000 µs cap as the other distortion transitions, centered by the base
        // prepare.
        m_lMaxTransitionDuration = 800000;

        // These are assigned after super.init(), so the cubic ease-in functions override the
        // parent's choice. The base constructor has already called init() before this class's
        // initializers run.
        m_easeFunction1 = new EaseFunction.CubicEaseIn();
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.CubicEaseIn());
    }

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_MINIFY2;
    }
}
