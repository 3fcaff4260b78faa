/*
 * Swirls the outgoing texture about a center point and the incoming texture out of the same warp,
 * averaging several time samples per frame. Rotation is strongest at the center and weakens with
 * distance. updateDistortionParameters fills the inherited progress arrays and picks the one
 * rotation angle used for the whole frame. updateUniforms uploads that angle together with the
 * center, the target scale and the view aspect ratio. init must come first, because it assigns the
 * ease functions, the angles, the center and the scale.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class DistortionTransition_Swirl extends DistortionTransition_SinglePlane{

    //==========================================================================
    // Fields
    //=========================================================================
    
    private static final String FRAGMENT_SWIRL = 
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision highp float;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform sampler2D u_texture0;\n" +
            "uniform sampler2D u_texture1;\n" +
            "uniform int u_sampleCount;\n" +
            "uniform float u_totalProgress[30];\n" +
            "uniform float u_distortionProgress[30];\n" +
            "uniform vec2 u_centerCoords;\n" +
            "uniform float u_angle;\n" +
            "uniform float u_scale;\n" +
            "uniform float u_aspectRatio;\n" +
            "\n" +
            "float distRatioUpdate(float progress) {\n" +
            "    float ratio = (1.0 + (u_scale - 1.0) * progress);\n" +
            "    return ratio;\n" +
            "}\n" +
            " \n" +
            "vec2 getRotatedCoords (vec2 vecDiff, float progress) {\n" +
            "    vec2 texCoords = vecDiff * distRatioUpdate(progress);\n" +
            "    float lengthRatio = length(texCoords) / 0.8;\n" +
            "    lengthRatio = 1.0 - lengthRatio;\n" +
            "    float theta = u_angle * lengthRatio * progress;\n" +
            "    float s = sin(theta);\n" +
            "    float c = cos(theta);\n" +
            "    texCoords.x *= u_aspectRatio;\n" +
            "    texCoords = vec2(dot(texCoords, vec2(c, -s)), dot(texCoords, vec2(s, c)));\n" +
            "    texCoords.x /= u_aspectRatio;\n" +
            "    texCoords = texCoords + u_centerCoords;\n" +
            "    return texCoords;\n" +
            "}\n" +
            "\n" +
            "void main(){\n" +
            "    vec4 color = vec4(0.0);\n" +
            "\n" +
            "    vec2 vecDiff = v_texCoords - u_centerCoords;\n" +
            "\n" +
            "    for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
            "        vec2 texCoords = getRotatedCoords(vecDiff, u_distortionProgress[i]);\n" +
            "\n" +
            "        if ( u_totalProgress[i] < 0.45 ) {\n" +
            "            color += texture2D(u_texture0, texCoords);\n" +
            "        } else if ( u_totalProgress[i] > 0.55 ) {\n" +
            "            color += texture2D(u_texture1, texCoords);\n" +
            "        } else {\n" +
            "            vec4 fadeOutColor, fadeInColor;\n" +
            "            if(u_totalProgress[i] < 0.5) {\n" +
            "                fadeOutColor = texture2D(u_texture0, texCoords);\n" +
            "                vec2 texCoords2 = getRotatedCoords(vecDiff, 1.0 + (0.5-u_totalProgress[i])*2.0);\n" +
            "                fadeInColor = texture2D(u_texture1, texCoords2);\n" +
            "            } else {\n" +
            "                vec2 texCoords2 = getRotatedCoords(vecDiff, 1.0 + (u_totalProgress[i]-0.5)*2.0);\n" +
            "                fadeOutColor = texture2D(u_texture0, texCoords2);\n" +
            "                fadeInColor = texture2D(u_texture1, texCoords);\n" +
            "            }\n" +
            "            float ratio = ( u_totalProgress[i] - 0.45 ) / 0.1;\n" +
            "            color += fadeOutColor+(fadeInColor-fadeOutColor)*ratio;\n" +
            "        }\n" +
            "\n" +
            "    }\n" +
            "\n" +
            "    gl_FragColor = color / float(u_sampleCount);\n" +
            "}";
    
    //Parameters
    protected float m_fCenterX;
    /**
     * The center stays at 0 until init sets both coordinates to 0.5.
     */
    protected float m_fCenterY;
    
    /**
     * Angle in degrees that is actually uploaded; it starts at 0, so there is no rotation until
     * updateDistortionParameters has run.
     */
    private float   m_fRotationAngle    = 0.0f;
    /**
     * Angle for progress below 0.5 (180 after init); the next field holds the angle for progress
     * from 0.5 on (-180), so the second half turns the other way.
     */
    protected float m_fRotationAngle1;
    protected float m_fRotationAngle2;
    
    /**
     * Scale of the offset from center at distortion 1: with 1.3, a pixel 0.2 from the center
     * samples 0.26 from it.
     */
    protected float m_fScaleTarget;
    
    protected EaseFunction m_easeFunction1;
    protected EaseFunction m_easeFunction2;
    
    //==========================================================================
    // Constructor
    //==========================================================================

    public DistortionTransition_Swirl(Map<String, Object> definitionObject) {
        super(definitionObject);
        
    }

    //==========================================================================
    // Methods
    //==========================================================================

    @Override
    public String getFragmentShaderCode() {
        // Per sample, the shader scales the pixel's offset from the center by 1 + (u_scale - 1) *
        // distortion. It then rotates the offset by u_angle * (1 - length / 0.8) * distortion, so
        // an offset 0.4 long turns half as far as one at the center, and offsets beyond 0.8 turn
        // the opposite way. x is multiplied by u_aspectRatio before the rotation and divided after
        // it. Between total progress 0.45 and 0.55, the other texture is warped at distortion
        // above 1, reaching 1.1 at either end of that band, then mixed in by (progress - 0.45) /
        // 0.1.
        return FRAGMENT_SWIRL;
    }

    @Override
    public void init() {
        super.init();
        // Overrides the inherited maximum duration for this effect; it is set after super.init()
        // so that this value is the one kept.
        m_lMaxTransitionDuration = 1000000;
        
        m_easeFunction1 = new EaseFunction.QuadraticEaseIn();
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.QuadraticEaseIn());

        m_fRotationAngle1 = 180.0f;
        m_fRotationAngle2 = -180.0f;
        m_fCenterX = 0.5f;
        m_fCenterY = 0.5f;
        m_fScaleTarget = 1.3f;
    }

    /***
     * Update distortion parameters.
     */
    @Override
    public void updateDistortionParameters(float startOffsetMS, float endOffsetMS, float durationMS)
    {
        // Update the distortion interpolation in series of values.
        m_sampleCount = getSampleCount(startOffsetMS, endOffsetMS, durationMS);
        float step = 1.0f / m_sampleCount;
        float totalProgress = step;
        for ( int i = 0; i < m_sampleCount; totalProgress += step, i++ ) {
            float progress = GlfxUtils.scaleOffset(
                    endOffsetMS, startOffsetMS, totalProgress, startOffsetMS );
            float distortionProgress;
            // Progress 0.25 feeds the first ease 0.5; progress 0.75 feeds the second ease 0.5.
            if ( progress < 0.5f ) {
                distortionProgress = m_easeFunction1.getEasedValue(progress * 2.0f);
                // This is overwritten on every sample, so after the loop it holds the angle for
                // the last sample's half: if the last progress is 0.5 or more, the whole frame
                // uploads -180 degrees, including samples from the first half.
                m_fRotationAngle = m_fRotationAngle1;
            } else {
                distortionProgress = m_easeFunction2.getEasedValue((progress - 0.5f) * 2.0f);
                m_fRotationAngle = m_fRotationAngle2;
            }
            m_TotalProgress[i] = progress;
            m_DistortionProgress[i] = distortionProgress;
        }
    }

    /***
     * Update uniform variables in the shader.
     */
    @Override
    public void updateUniforms() {
        // Center
        int loc = GLES20.glGetUniformLocation(mProgramObject, "u_centerCoords");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform2f(loc, m_fCenterX, m_fCenterY);
        GLRendererBase.checkGlError("glUniform2f");

        // Rotation angle (radians)
        loc = GLES20.glGetUniformLocation(mProgramObject, "u_angle");
        GLRendererBase.checkGlError("glGetUniformLocation");
        // The angle is stored in degrees and converted only here, so 180 becomes pi and -180
        // becomes -pi.
        GLES20.glUniform1f(loc, (float)Math.toRadians(m_fRotationAngle));
        GLRendererBase.checkGlError("glUniform1f");

        loc = GLES20.glGetUniformLocation(mProgramObject, "u_scale");
        GLRendererBase.checkGlError("glGetUniformLocation");
        // The shader moves from scale 1 toward this value as the distortion progress grows.
        GLES20.glUniform1f(loc, m_fScaleTarget);
        GLRendererBase.checkGlError("glUniform1f");

        loc = GLES20.glGetUniformLocation(mProgramObject, "u_aspectRatio");
        GLRendererBase.checkGlError("glGetUniformLocation");
        // Both sizes are cast before dividing, so integer sizes don't truncate: 1920 by 1080 gives
        // about 1.78, not 1.
        GLES20.glUniform1f(loc, (float)mViewWidth/(float)mViewHeight);
        GLRendererBase.checkGlError("glUniform1f");
    }
}
