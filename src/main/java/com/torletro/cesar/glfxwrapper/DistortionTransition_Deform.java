/*
 * Builds a two-texture transition whose fragment shader scales each pixel's offset from a center
 * point by a factor that depends on its distance from that point. It cross-fades u_texture0 into
 * u_texture1 around the midpoint and averages all samples into the output colour. init sets the
 * duration and ease functions, updateDistortionParameters fills per-sample total and eased
 * distortion progress from the timestamps, and updateUniforms sends the center.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class DistortionTransition_Deform extends DistortionTransition_SinglePlane {

    /**
     * distRatio1 is 1 + 10*(0.5 - d)*progress and distRatio2 its mirror, so at d = 0.5 both are 1
     * and the pixel is unchanged. With progress 0.2 and d = 0.1, the outgoing texture is sampled
     * at 1.8 times the offset and the incoming one at 0.2 times. The 0.45/0.55 thresholds and the
     * (p - 0.45) / 0.1 cross-fade pick the texture per sample, with both textures using the
     * sample's own progress in the blend zone. The sum is divided by u_sampleCount, so every
     * sample weighs equally.
     */
    private static final String FRAGMENT_DEFORM =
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
                    + "float distRatio1(float dist, int step) {\n"
                    + "    return ( 1.0 + ((0.5 - dist) / 0.5) * 5.0 * u_distortionProgress[step]);\n"
                    + "}\n"
                    + " \n"
                    + "float distRatio2(float dist, int step) {\n"
                    + "    return ( 1.0 - ((0.5 - dist) / 0.5) * 5.0 * u_distortionProgress[step]);\n"
                    + "}\n"
                    + " \n"
                    + "void main(){\n"
                    + "    vec4 color = vec4(0.0);\n"
                    + "\n"
                    + "    float ratio = 0.1;\n"
                    + "    for ( int i = 0; i < u_sampleCount; i++ ) {\n"
                    + "        float dist = distance(u_centerCoords, v_texCoords);\n"
                    + "\n"
                    + "        if ( u_totalProgress[i] < 0.45 ) {\n"
                    + "            float distRatio = distRatio1(dist, i);\n"
                    + "            vec2 texCoords = ( v_texCoords - u_centerCoords ) * distRatio;\n"
                    + "            texCoords += u_centerCoords;\n"
                    + "            color += texture2D(u_texture0, texCoords);\n"
                    + "        } else if ( u_totalProgress[i] > 0.55 ) {\n"
                    + "            float distRatio = distRatio2(dist, i);\n"
                    + "            vec2 texCoords = ( v_texCoords - u_centerCoords ) * distRatio;\n"
                    + "            texCoords += u_centerCoords;\n"
                    + "            color += texture2D(u_texture1, texCoords);\n"
                    + "        } else {\n"
                    + "            float distRatio1 = distRatio1(dist, i);\n"
                    + "            vec2 texCoords1 = ( v_texCoords - u_centerCoords ) * distRatio1;\n"
                    + "            texCoords1 += u_centerCoords;\n"
                    + "            vec4 fadeOutColor = texture2D(u_texture0, texCoords1);\n"
                    + "            float distRatio2 = distRatio2(dist, i);\n"
                    + "            vec2 texCoords2 = ( v_texCoords - u_centerCoords ) * distRatio2;\n"
                    + "            texCoords2 += u_centerCoords;\n"
                    + "            vec4 fadeInColor = texture2D(u_texture1, texCoords2);\n"
                    + "            float ratio = ( u_totalProgress[i] - 0.45 ) / 0.1;\n"
                    + "            color += fadeOutColor+(fadeInColor-fadeOutColor)*ratio;\n"
                    + "        }\n"
                    + "\n"
                    + "    }\n"
                    + "\n"
                    + "    gl_FragColor = color / float(u_sampleCount);\n"
                    + "}";


    /**
     * Center for the distance and offset math, sent as u_centerCoords; 0.5, 0.5 is the middle of
     * the texture.
     */
    protected float m_fCenterX = 0.5f;
    protected float m_fCenterY = 0.5f;
    /**
     * Used for the first and second halves of total progress and assigned in init, so init must
     * run before updateDistortionParameters.
     */
    protected EaseFunction m_easeFunction1;
    protected EaseFunction m_easeFunction2;

    public DistortionTransition_Deform(Map<String, Object> currentValue) {
        super(currentValue);
    }

    @Override
    public void init() {
        super.init();
        // Set after the parent's init so it replaces any value the parent assigns.
        // getMaxSampleCount is not overridden here, so the parent's sample limit applies.
        m_lMaxTransitionDuration = 800000L;
        m_easeFunction1 = new EaseFunction.CubicEaseIn();
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.CubicEaseIn());
    }

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_DEFORM;
    }

    @Override
    public void updateDistortionParameters(float relativeTimestamp, float clipRelativeStartTimestamp, float clipDuration) {
        m_sampleCount = getSampleCount(relativeTimestamp, clipRelativeStartTimestamp, clipDuration);

        // Offsets step evenly towards 1: with 2 samples the loop passes 0.5 and then 1.0 to
        // scaleOffset.
        float totalProgressInterval = 1.0f / (float) m_sampleCount;
        float currentTotalProgress = totalProgressInterval;

        for (int i = 0; i < m_sampleCount; ++i) {
            float transitionTotalProgress = GlfxUtils.scaleOffset(clipRelativeStartTimestamp, relativeTimestamp, currentTotalProgress, relativeTimestamp);
            m_TotalProgress[i] = transitionTotalProgress;
            float distortionProgress;

            // Total progress 0.25 eases 0.5 with m_easeFunction1, and 0.75 eases (0.75 - 0.5) * 2
            // = 0.5 with m_easeFunction2.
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
        // The location is fetched on each call, and glUniform2f writes to the program currently in
        // use.
        int centerCoordsLocation = GLES20.glGetUniformLocation(mProgramObject, "u_centerCoords");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform2f(centerCoordsLocation, m_fCenterX, m_fCenterY);
        GLRendererBase.checkGlError("glUniform2f");
    }
}
