/*
 * Squeezes the outgoing texture toward a center point and magnifies the incoming texture out of
 * it, averaging several time samples per frame to blur the motion. updateDistortionParameters
 * fills the inherited m_TotalProgress and m_DistortionProgress arrays with one entry per sample.
 * The shader from getFragmentShaderCode reads them as u_totalProgress, which chooses the texture,
 * and u_distortionProgress, which sets the warp amount. updateUniforms supplies only the center.
 * init must run before updateDistortionParameters, because the ease functions are assigned only in
 * init.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class DistortionTransition_Sink extends DistortionTransition_SinglePlane{

    //==========================================================================
    // Fields
    //==========================================================================

    private static final String FRAGMENT_SINK =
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
            "float distRatioUpdate1(float distRatio, int step) {\n" +
            "    float newDistRatio = 1.0;\n" +
            "    return (distRatio + (newDistRatio - distRatio) * u_distortionProgress[step]);\n" +
            "}\n" +
            " \n" +
            "float distRatioUpdate2(float distRatio, int step) {\n" +
            "    float newDistRatio = 0.0;\n" +
            "    return (distRatio + (newDistRatio - distRatio) * u_distortionProgress[step]);\n" +
            "}\n" +
            " \n" +
            "void main(){\n" +
            "    vec4 color = vec4(0.0);\n" +
            "\n" +
            "    vec2 vecDiff = ( v_texCoords - u_centerCoords ); \n" +
            "    float xCenterDiff = (vecDiff.x > 0.0)? (1.0-u_centerCoords.x): (-u_centerCoords.x);\n" +
            "    float yCenterDiff = (vecDiff.y > 0.0)? (1.0-u_centerCoords.y): (-u_centerCoords.y);\n" +
            "    float xRatio = vecDiff.x / xCenterDiff;\n" +
            "    float yRatio = vecDiff.y / yCenterDiff;\n" +
            "    vec2 baseVector;\n" +
            "    float baseRatio;\n" +
            "    if (xRatio > yRatio) {\n" +
            "        float yBoundDiff = xCenterDiff * vecDiff.y / vecDiff.x;\n" +
            "        baseVector = vec2(xCenterDiff, yBoundDiff);\n" +
            "        baseRatio = length(vecDiff) / length (baseVector);\n" +
            "    } else if ( yRatio > 0.0 ) { \n" +
            // If yRatio > xRatio but yRatio   = 0.0
            // baseRatio will go Inf!!!, skip
            "        float xBoundDiff = yCenterDiff * vecDiff.x / vecDiff.y;\n" +
            "        baseVector = vec2(xBoundDiff, yCenterDiff);\n" +
            "        baseRatio = length(vecDiff) / length (baseVector);\n" +
            "    } else {\n" +
            "        baseVector = vec2(0.0, 0.0);\n" +
            "        baseRatio = 0.0;\n" +
            "    }\n" +
            "\n" +
            "    for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
            "        if ( u_totalProgress[i] < 0.45 ) {\n" +
            "            float newRatio = distRatioUpdate1(baseRatio, i);\n" +
            "            vec2 texCoords1 = baseVector * newRatio + u_centerCoords;\n" +
            "            color += texture2D(u_texture0, texCoords1);\n" +
            "        } else if ( u_totalProgress[i] > 0.55 ) {\n" +
            "            float newRatio = distRatioUpdate2(baseRatio, i);\n" +
            "            vec2 texCoords2 = baseVector * newRatio + u_centerCoords;\n" +
            "            color += texture2D(u_texture1, texCoords2);\n" +
            "        } else {\n" +
            // Cross-fade between both textures
            "            float newRatio1 = distRatioUpdate1(baseRatio, i);\n" +
            "            vec2 texCoords1 = baseVector * newRatio1 + u_centerCoords;\n" +
            "            vec4 fadeOutColor = texture2D(u_texture0, texCoords1);\n" +
            "            float newRatio2 = distRatioUpdate2(baseRatio, i);\n" +
            "            vec2 texCoords2 = baseVector * newRatio2 + u_centerCoords;\n" +
            "            vec4 fadeInColor = texture2D(u_texture1, texCoords2);\n" +
            "            float ratio = ( u_totalProgress[i] - 0.45 ) / 0.1;\n" +
            "            color += fadeOutColor+(fadeInColor-fadeOutColor)*ratio;\n" +
            "        }\n" +
            "\n" +
            "    }\n" +
            "\n" +
            "    gl_FragColor = color / float(u_sampleCount);\n" +
            "}";

    //Parameters
    protected float m_fCenterX 					= 0.5f;
    /**
     * Warp center in texture coordinates, 0 to 1 per axis, defaulting to mid-frame; the shader
     * measures each pixel's distance to the frame edge along the ray from this point.
     */
    protected float m_fCenterY 					= 0.5f;

    /**
     * Ease for the first half of progress, with the next field easing the second half;
     * updateDistortionParameters rescales each half to 0–1 before passing it in.
     */
    protected EaseFunction m_easeFunction1;
    protected EaseFunction m_easeFunction2;

    //==========================================================================
    // Constructor
    //==========================================================================

    public DistortionTransition_Sink(Map<String, Object> definitionObject) {
        super(definitionObject);
    }

    //==========================================================================
    // Methods
    //==========================================================================

    @Override
    public String getFragmentShaderCode() {
        // The shader casts a ray from the center through each pixel and finds where it meets the
        // frame edge (baseVector) and how far along that ray the pixel lies (baseRatio). For
        // center (0.5,0.5) and pixel (0.75,0.6), vecDiff is (0.25,0.1), the x ratio 0.5 wins,
        // baseVector is (0.5,0.2) and baseRatio is 0.5. Below total progress 0.45, u_texture0 is
        // read at a ratio pushed toward 1: distortion 0.5 gives 0.75, so (0.875,0.65). Above 0.55,
        // u_texture1 is read at a ratio pushed toward 0. Between the two, both textures are mixed.
        return FRAGMENT_SINK;
    }

    @Override
    public void init() {
        super.init();
        // Overrides the inherited maximum duration for this effect; it is set after super.init()
        // so that this value is the one kept.
        m_lMaxTransitionDuration = 800000;
        m_easeFunction1 = new EaseFunction.CubicEaseIn();
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.CubicEaseIn());
    }

    /***
     * Update distortion parameters.
     */
    @Override
    public void updateDistortionParameters(float startOffsetMS, float endOffsetMS, float durationMS)
    {
        // Update the distortion interpolation in series of values.
        m_sampleCount = getSampleCount(startOffsetMS, endOffsetMS, durationMS);
        // Samples are evenly spaced and the first one starts one step in: with 4 samples,
        // totalProgress takes 0.25, 0.5, 0.75 and 1.0.
        float step = 1.0f / m_sampleCount;
        float totalProgress = step;
        for ( int i = 0; i < m_sampleCount; totalProgress += step, i++ ) {
            float progress = GlfxUtils.scaleOffset(
                    endOffsetMS, startOffsetMS, totalProgress, startOffsetMS );
            m_TotalProgress[i] = progress;
            float distortionProgress;
            // Splits progress at 0.5 and rescales each half to 0–1: progress 0.25 gives the first
            // ease 0.5, and 0.75 gives the second ease 0.5.
            if ( progress < 0.5f ) {
                distortionProgress = m_easeFunction1.getEasedValue(progress * 2.0f);
            } else {
                distortionProgress = m_easeFunction2.getEasedValue((progress - 0.5f) * 2.0f);
            }
            m_DistortionProgress[i] = distortionProgress;
        }
    }

    /***
     * Update uniform variables in the shader.
     */
    @Override
    public void updateUniforms() {
        // The location is looked up by name on each call; changes to m_fCenterX or m_fCenterY
        // reach the shader on the next call.
        int loc = GLES20.glGetUniformLocation(mProgramObject, "u_centerCoords");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform2f(loc, m_fCenterX, m_fCenterY);
        GLRendererBase.checkGlError("glUniform2f");
    }
}
