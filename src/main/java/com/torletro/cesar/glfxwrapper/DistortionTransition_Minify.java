/*
 * Builds a transition that shrinks the outgoing frame toward its center and then brings the
 * incoming frame in magnified, cross-fading the two in the middle of the progress range. Only the
 * shader text, the 800 ms cap and the cubic ease-in functions are set here; everything else is
 * inherited from DistortionTransition_Magnify. The shader averages its samples the same way the
 * other distortion shaders do.
 */
package com.torletro.cesar.glfxwrapper;

import java.util.Map;

public class DistortionTransition_Minify extends DistortionTransition_Magnify
{
    /**
     * Because _REVERS_UPDATE_FUNCTION is defined, the two bodies swap names. distUpdate1 becomes
     * the piecewise curve, which maps d = 0.25 to 0.4375 at full distortion and so minifies.
     * distUpdate2 becomes 4·d³, which maps 0.25 to 0.0625 and so magnifies. Both keep d = ±0.5
     * fixed. Samples below 0.45 total progress read the outgoing texture and samples above 0.55
     * read the incoming one. In between the two are mixed linearly: at 0.5 the ratio is (0.5 −
     * 0.45) / 0.1 = 0.5, an even blend.
     */
    private static final String FRAGMENT_MINIFY=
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
        "    float distR = dist * 2.0;\n" +
        "    float newDist;\n" +
        "    newDist = ( distR * distR * distR ) / 2.0;\n" +
        "    return (dist + (newDist - dist) * u_distortionProgress[step]);\n" +
        "}\n \n" +
        "#ifndef _REVERS_UPDATE_FUNCTION\n" +
        "float distUpdate2(float dist, int step) {\n" +
        "#else\n" +
        "float distUpdate1(float dist, int step) {\n" +
        "#endif\n" +
        "    float distR = dist * 2.0;\n" +
        "    float newDist;\n" +
        "    if ( dist > 0.0 ) {\n" +
        "        newDist = ( 1.0 + (distR - 1.0) * (distR - 1.0) * (distR - 1.0)) / 2.0;\n" +
        "    } else {\n" +
        "        newDist = -( 1.0 - (1.0 + distR) * (1.0 + distR) * (1.0 + distR)) / 2.0;\n" +
        "    }\n" +
        "    return (dist + (newDist - dist) * u_distortionProgress[step]);\n" +
        "}\n \n" +
        "void main(){\n" +
        "    vec4 color = vec4(0.0);\n\n" +
        "    float ratio = 0.1;\n" +
        "    for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
        "        vec2 texCoords = ( v_texCoords - u_centerCoords ); \n\n" +
        "        if ( u_totalProgress[i] < 0.45 ) {\n" +
        "            float newX = distUpdate1(texCoords.x, i);\n" +
        "            float newY = distUpdate1(texCoords.y, i);\n" +
        "            vec2 texCoords1 = vec2(newX, newY) + u_centerCoords;\n" +
        "            color += texture2D(u_texture0, texCoords1);\n" +
        "        } else if ( u_totalProgress[i] > 0.55 ) {\n" +
        "            float newX = distUpdate2(texCoords.x, i);\n" +
        "            float newY = distUpdate2(texCoords.y, i);\n" +
        "            vec2 texCoords2 = vec2(newX, newY) + u_centerCoords;\n" +
        "            color += texture2D(u_texture1, texCoords2);\n" +
        "        } else {\n" +
        "            float newX1 = distUpdate1(texCoords.x, i);\n" +
        "            float newY1 = distUpdate1(texCoords.y, i);\n" +
        "            vec2 texCoords1 = vec2(newX1, newY1) + u_centerCoords;\n" +
        "            vec4 fadeOutColor = texture2D(u_texture0, texCoords1);\n" +
        "            float newX2 = distUpdate2(texCoords.x, i);\n" +
        "            float newY2 = distUpdate2(texCoords.y, i);\n" +
        "            vec2 texCoords2 = vec2(newX2, newY2) + u_centerCoords;\n" +
        "            vec4 fadeInColor = texture2D(u_texture1, texCoords2);\n" +
        "            float ratio = ( u_totalProgress[i] - 0.45 ) / 0.1;\n" +
        "            color += fadeOutColor+(fadeInColor-fadeOutColor)*ratio;\n" +
        "        }\n\n" +
        "    }\n\n" +
        "    gl_FragColor = color / float(u_sampleCount);\n" +
        "}";

    public DistortionTransition_Minify(Map<String, Object> effect)
    {
        super(effect);
    }

    @Override
    public void init() {
        super.init();

        // Uses the same 800000 µs cap as the sibling transitions, and the base prepare centers it
        // inside any longer window.
        m_lMaxTransitionDuration = 800000;

        // These are assigned after super.init(), so the cubic ease-in functions replace whatever
        // the parent's init chose. The base constructor runs init() before this class's own
        // initializers.
        m_easeFunction1 = new EaseFunction.CubicEaseIn();
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.CubicEaseIn());
    }

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_MINIFY;
    }
}
