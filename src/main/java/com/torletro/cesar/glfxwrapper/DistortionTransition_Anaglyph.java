/*
 * Builds a two-texture distortion transition. Its fragment shader warps each pixel radially about
 * a center point and cross-fades from u_texture0 to u_texture1 around the midpoint. When two
 * samples are taken, it splits them into red and green/blue channels for a colour-fringe look.
 * init picks the ease functions, updateDistortionParameters fills one total-progress and one eased
 * distortion-progress value per sample from the current timestamps, and updateUniforms sends the
 * center. The shader source is the shared constant with a define prepended, which swaps which warp
 * curve applies to which texture.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class DistortionTransition_Anaglyph extends DistortionTransition_SinglePlane {

    /**
     * Per sample, u_totalProgress below 0.45 reads only u_texture0 and above 0.55 only u_texture1.
     * Between them both textures are warped and mixed by (p - 0.45) / 0.1, so 0.5 gives an even
     * blend, and the texture not being eased is warped with progress 1.0. Both warp curves return
     * s*d^4 + s*d^3 + s*d^2 + (1-3s)*d, which keeps distance 1 fixed: at d = 0.5, s = -0.5 gives
     * 1.03125 (sampling farther out) and s = 0.4 gives 0.075, floored at 0. A pixel exactly on the
     * center gets a zero direction and reads the center texel.
     */
    protected static final String FRAGMENT_ANAGLYPH =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision highp float;\n"
                    + "varying vec2 v_texCoords;\n"
                    + "uniform sampler2D u_texture0;\n"
                    + "uniform sampler2D u_texture1;\n"
                    + "uniform int u_sampleCount;\n"
                    + "uniform float u_totalProgress[30];\n"
                    + "uniform float u_distortionProgress[30];\n"
                    + "uniform vec2 u_centerCoords;\n"
                    + "\n"
                    + "#ifndef _REVERS_UPDATE_FUNCTION\n"
                    + "float distUpdate1(float dist, float progress) {\n"
                    + "#else\n"
                    + "float distUpdate2(float dist, float progress) {\n"
                    + "#endif\n"
                    + "    float scale = progress * 0.4;\n"
                    + "    float scale2 = 1.0 - scale - scale - scale;\n"
                    + "    float Dist1 = scale * dist;\n"
                    + "    float Dist2 = ( Dist1 + scale ) * dist;\n"
                    + "    float Dist3 = ( Dist2 + scale ) * dist;\n"
                    + "    return max((( Dist3 + scale2 ) * dist), 0.0);\n"
                    + "}\n"
                    + " \n"
                    + "#ifndef _REVERS_UPDATE_FUNCTION\n"
                    + "float distUpdate2(float dist, float progress) {\n"
                    + "#else\n"
                    + "float distUpdate1(float dist, float progress) {\n"
                    + "#endif\n"
                    + "    float scale = progress * -0.5;\n"
                    + "    float scale2 = 1.0 - scale - scale - scale;\n"
                    + "    float Dist1 = scale * dist;\n"
                    + "    float Dist2 = ( Dist1 + scale ) * dist;\n"
                    + "    float Dist3 = ( Dist2 + scale ) * dist;\n"
                    + "    return (( Dist3 + scale2 ) * dist);\n"
                    + "}\n"
                    + " \n"
                    + "void main(){\n"
                    + "    vec2 vecDiff = ( v_texCoords - u_centerCoords ); \n"
                    + "    float distDiff = length(vecDiff);\n"
                    + "    vec2 baseVector;\n"
                    + "    if (distDiff > 0.0) {\n"
                    + "        baseVector = vecDiff / distDiff;\n"
                    + "    } else {\n"
                    + "        baseVector = vec2(0.0, 0.0);\n"
                    + "    }\n"
                    + "\n"
                    + "    if ( u_sampleCount > 1 ) {\n"
                    + "        vec4 totalColor = vec4(0.0);\n"
                    + "        vec4 firstColor = vec4(0.0);\n"
                    + "        vec4 lastColor = vec4(0.0);\n"
                    + "        int firstSampleCount = u_sampleCount/2;\n"
                    + "        int lastSampleCount = u_sampleCount - firstSampleCount;\n"
                    + "\n"
                    + "        for ( int i = 0; i < u_sampleCount; i++ ) {\n"
                    + "            vec4 color;\n"
                    + "            if ( u_totalProgress[i] < 0.45 ) {\n"
                    + "                float newDist = distUpdate1(distDiff, u_distortionProgress[i]);\n"
                    + "                vec2 texCoords1 = baseVector * newDist + u_centerCoords;\n"
                    + "                color = texture2D(u_texture0, texCoords1);\n"
                    + "            } else if ( u_totalProgress[i] > 0.55 ) {\n"
                    + "                float newDist = distUpdate2(distDiff, u_distortionProgress[i]);\n"
                    + "                vec2 texCoords2 = baseVector * newDist + u_centerCoords;\n"
                    + "                color = texture2D(u_texture1, texCoords2);\n"
                    + "            } else {\n"
                    + "                float newDist1, newDist2;\n"
                    + "                if (u_totalProgress[i] < 0.5) {\n"
                    + "                    newDist1 = distUpdate1(distDiff, u_distortionProgress[i]);\n"
                    + "                    newDist2 = distUpdate2(distDiff, 1.0);\n"
                    + "                } else {\n"
                    + "                    newDist1 = distUpdate1(distDiff, 1.0);\n"
                    + "                    newDist2 = distUpdate2(distDiff, u_distortionProgress[i]);\n"
                    + "                }\n"
                    + "                vec2 texCoords1 = baseVector * newDist1 + u_centerCoords;\n"
                    + "                vec4 fadeOutColor = texture2D(u_texture0, texCoords1);\n"
                    + "                vec2 texCoords2 = baseVector * newDist2 + u_centerCoords;\n"
                    + "                vec4 fadeInColor = texture2D(u_texture1, texCoords2);\n"
                    + "                float ratio = ( u_totalProgress[i] - 0.45 ) / 0.1;\n"
                    + "                color = fadeOutColor+(fadeInColor-fadeOutColor)*ratio;\n"
                    + "            }\n"
                    + "\n"
                    + "            totalColor += color;\n"
                    + "            if ( i < firstSampleCount) {\n"
                    + "                firstColor += color;\n"
                    + "            } else {\n"
                    + "                lastColor += color;\n"
                    + "            }\n"
                    + "        }\n"
                    + "\n"
                    + "        totalColor /= float(u_sampleCount);\n"
                    + "        firstColor /= float(firstSampleCount);\n"
                    + "        lastColor /= float(lastSampleCount);\n"
                    + "        gl_FragColor.a = 1.0;\n"
                    + "        float firstColorLightness = 0.299 * firstColor.r + 0.587 * firstColor.g + 0.114 * firstColor.b;\n"
                    + "        float lastColorLightness  = 0.299 * lastColor.r  + 0.587 * lastColor.g  + 0.114 * lastColor.b;\n"
                    + "        float firstColorR = max(firstColorLightness, firstColor.r);\n"
                    + "        float lastColorG  = max(lastColorLightness,  lastColor.g);\n"
                    + "        float lastColorB  = max(lastColorLightness,  lastColor.b);\n"
                    + "        if ( u_distortionProgress[0] > 0.3 ) {"
                    + "            gl_FragColor.r = firstColorR;\n"
                    + "            gl_FragColor.g = lastColorG;\n"
                    + "            gl_FragColor.b = lastColorB;\n"
                    + "        } else {\n"
                    + "            float tempRatio = u_distortionProgress[0] / 0.3;\n"
                    + "            gl_FragColor.r = totalColor.r + ( firstColorR - totalColor.r ) * tempRatio;\n"
                    + "            gl_FragColor.g = totalColor.g + ( lastColorG  - totalColor.g ) * tempRatio;\n"
                    + "            gl_FragColor.b = totalColor.b + ( lastColorB  - totalColor.b ) * tempRatio;\n"
                    + "        }\n"
                    + "    } else {\n"
                    + "        if ( u_totalProgress[0] < 0.45 ) {\n"
                    + "            float newDist = distUpdate1(distDiff, u_distortionProgress[0]);\n"
                    + "            vec2 texCoords = baseVector * newDist + u_centerCoords;\n"
                    + "            gl_FragColor = texture2D(u_texture0, texCoords);\n"
                    + "        } else if ( u_totalProgress[0] > 0.55 ) {\n"
                    + "            float newDist = distUpdate2(distDiff, u_distortionProgress[0]);\n"
                    + "            vec2 texCoords = baseVector * newDist + u_centerCoords;\n"
                    + "            gl_FragColor = texture2D(u_texture1, texCoords);\n"
                    + "        } else {\n"
                    + "            float newDist1, newDist2;\n"
                    + "            if (u_totalProgress[0] < 0.5) {\n"
                    + "                newDist1 = distUpdate1(distDiff, u_distortionProgress[0]);\n"
                    + "                newDist2 = distUpdate2(distDiff, 1.0);\n"
                    + "            } else {\n"
                    + "                newDist1 = distUpdate1(distDiff, 1.0);\n"
                    + "                newDist2 = distUpdate2(distDiff, u_distortionProgress[0]);\n"
                    + "            }\n"
                    + "            vec2 texCoords1 = baseVector * newDist1 + u_centerCoords;\n"
                    + "            vec4 fadeOutColor = texture2D(u_texture0, texCoords1);\n"
                    + "            vec2 texCoords2 = baseVector * newDist2 + u_centerCoords;\n"
                    + "            vec4 fadeInColor = texture2D(u_texture1, texCoords2);\n"
                    + "            float ratio = ( u_totalProgress[0] - 0.45 ) / 0.1;\n"
                    + "            gl_FragColor = fadeOutColor+(fadeInColor-fadeOutColor)*ratio;\n"
                    + "        }\n"
                    + "    }\n"
                    + "}";


    /**
     * Warp center in texture coordinates, sent as u_centerCoords by updateUniforms; 0.5, 0.5 is
     * the middle of the texture.
     */
    protected float m_fCenterX = 0.5f;
    protected float m_fCenterY = 0.5f;
    /**
     * m_easeFunction1 shapes distortion over the first half of total progress and m_easeFunction2
     * over the second half. Both are null until init runs, so updateDistortionParameters must be
     * called after init.
     */
    protected EaseFunction m_easeFunction1;
    protected EaseFunction m_easeFunction2;

    public DistortionTransition_Anaglyph(Map<String, Object> currentValue) {
        super(currentValue);
    }

    @Override
    public void init() {
        // The parent's init runs first, so the duration and ease functions assigned here replace
        // any values it sets.
        super.init();
        m_lMaxTransitionDuration = 1200000L;
        m_easeFunction1 = new EaseFunction.CubicEaseIn();
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.CubicEaseIn());
    }

    @Override
    public String getFragmentShaderCode() {
        // The define makes distUpdate1, used for u_texture0, the curve with scale -0.5 * progress,
        // which samples farther from the center. It makes distUpdate2, used for u_texture1, the
        // curve with scale 0.4 * progress floored at 0, which samples closer in. Without the
        // define the two would be swapped.
        return "#define _REVERS_UPDATE_FUNCTION\n" + FRAGMENT_ANAGLYPH;
    }

    @Override
    public int getMaxSampleCount(boolean isHighEndDevice) {
        // With two samples the shader averages sample 0 alone into red and sample 1 alone into
        // green and blue, each channel raised to at least the Rec. 601 luma of its colour. While
        // u_distortionProgress[0] is at most 0.3, this result is blended from the plain average by
        // progress / 0.3, so 0.15 lands halfway. A count of 1 takes the shader's single-sample
        // path with no channel split.
        return 2;
    }

    @Override
    public void updateDistortionParameters(float relativeTimestamp, float clipRelativeStartTimestamp, float clipDuration) {
        // getSampleCount decides from the current and clip timestamps how many per-sample slots
        // are filled this frame.
        m_sampleCount = getSampleCount(relativeTimestamp, clipRelativeStartTimestamp, clipDuration);

        // Offsets step evenly towards 1: with 2 samples the loop passes 0.5 and then 1.0.
        float totalProgressInterval = 1.0f / (float) m_sampleCount;
        float currentTotalProgress = totalProgressInterval;

        for (int i = 0; i < m_sampleCount; ++i) {
            // Each sample's offset goes to GlfxUtils.scaleOffset along with the clip start and the
            // current timestamp, and the result is taken as that sample's total progress.
            float transitionTotalProgress = GlfxUtils.scaleOffset(clipRelativeStartTimestamp, relativeTimestamp, currentTotalProgress, relativeTimestamp);
            m_TotalProgress[i] = transitionTotalProgress;
            float distortionProgress;

            // Each half of total progress is rescaled to 0..1 before easing: 0.25 gives
            // m_easeFunction1 the value 0.5, and 0.75 gives m_easeFunction2 the value (0.75 - 0.5)
            // * 2 = 0.5.
            if (transitionTotalProgress < 0.5) {
                distortionProgress = m_easeFunction1.getEasedValue(transitionTotalProgress * 2.0f);
            } else {
                distortionProgress = m_easeFunction2.getEasedValue((transitionTotalProgress - 0.5f) * 2.0f);
            }
            m_DistortionProgress[i] = distortionProgress;

            currentTotalProgress += totalProgressInterval;
        }

    }

    @Override
    public void updateUniforms() {
        // The location is looked up on every call. glUniform2f writes to whichever program is
        // currently in use, so mProgramObject must be the active program when this runs.
        int centerCoordsLocation = GLES20.glGetUniformLocation(mProgramObject, "u_centerCoords");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform2f(centerCoordsLocation, m_fCenterX, m_fCenterY);
        GLRendererBase.checkGlError("glUniform2f");
    }
}
