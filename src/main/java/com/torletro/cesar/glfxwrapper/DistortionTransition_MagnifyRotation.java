/*
 * Draws a transition that magnifies and spins the image about a center, averaging several
 * sub-frame samples. For each sample, updateDistortionParameters computes an overall progress, an
 * eased magnify strength and an eased rotation amount. updateUniforms uploads the center, the
 * rotation values and the view's aspect ratio. The shader switches from u_texture0 to u_texture1
 * at half progress with no crossfade.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class DistortionTransition_MagnifyRotation extends DistortionTransition_SinglePlane {

    /**
     * Each sample first applies the per-axis magnify, moving d toward 4d³, then rotates by
     * u_warpingProgress times 2π, so a value of 1 is one full turn and 0.25 is a quarter turn. x
     * is multiplied by u_aspectRatio before rotating and divided afterward, so the turn happens in
     * square screen units and does not shear on a wide view. Only the first u_sampleCount entries
     * of the 30-entry arrays are read.
     */
    private static final String FRAGMENT_MAGNIFY_ROTATION =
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
            "uniform float u_aspectRatio;\n\n" +
            
            "float distUpdate(float dist, int step) {\n" +
            "    float distR = dist * 2.0;\n" +
            "    float newDist;\n" +
            "    newDist = ( distR * distR * distR ) / 2.0;\n" +
            "    return (dist + (newDist - dist) * u_distortionProgress[step]);\n" +
            "}\n \n" +
            
            "void main(){\n" +
            "    vec4 color = vec4(0.0);\n" +
            "    vec2 texCoords = ( v_texCoords - u_centerCoords ); \n" +
            "\n" +
            "    for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
            "        float newX = distUpdate(texCoords.x, i);\n" +
            "        float newY = distUpdate(texCoords.y, i);\n" +
            "        vec2 rotateCoords = vec2(newX, newY);\n" +
            "        float rotation = u_warpingProgress[i] * 3.1415926 * 2.0;\n" +
            "        float s = sin(-rotation);\n" +
            "        float c = cos(-rotation);\n" +
            "        rotateCoords.x *= u_aspectRatio;\n" +
            "        rotateCoords = vec2(dot(rotateCoords, vec2(c, -s)), dot(rotateCoords, vec2(s, c)));\n" +
            "        rotateCoords.x /= u_aspectRatio;\n" +
            "        rotateCoords += u_centerCoords;\n" +
            "        if ( u_totalProgress[i] < 0.5 ) {\n" +
            "            color += texture2D(u_texture0, rotateCoords);\n" +
            "        } else {\n" +
            "            color += texture2D(u_texture1, rotateCoords);\n" +
            "        }\n" +
            "\n" +
            "    }\n" +
            "\n" +
            "    gl_FragColor = color / float(u_sampleCount);\n" +
            "}";


    protected float m_fCenterX = 0.5f;
    protected float m_fCenterY = 0.5f;

    /**
     * Rotation amount per sample, sized to match the shader's 30-entry u_warpingProgress; writing
     * index 30 or higher here throws.
     */
    protected float[] m_WarpingProgress = new float[30];
    
    protected EaseFunction m_easeFunction1;
    protected EaseFunction m_easeFunction2;
    
    public DistortionTransition_MagnifyRotation(Map<String, Object> properties) {
        super(properties);
    }
    
    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_MAGNIFY_ROTATION;
    }
   
    
    @Override
    public void init() {
        super.init();
        // Set after super.init() so this limit replaces the base value.
        m_lMaxTransitionDuration = 1000000;
    
        // Quadratic ease-in-out; m_easeFunction1 also drives the rotation below.
        m_easeFunction1 = new EaseFunction.QuadraticEaseInOut();
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.QuadraticEaseInOut());
        
    }
    
    @Override
    public  void updateDistortionParameters(float timeInSec, float durationInSec, float distortionDuration) {
        m_sampleCount = getSampleCount(timeInSec, durationInSec, distortionDuration);

        // Calculate the distortion progress of each sample frame.
        float progress = 1.0f / (float)m_sampleCount;
        // progress steps through 1/n, 2/n, ..., 1; for n=5 that is 0.2, 0.4, 0.6, 0.8, 1.
        for ( int i = 0; i < m_sampleCount; i++ ) {
            float totalProgress = GlfxUtils.scaleOffset(durationInSec, timeInSec, progress, timeInSec);
            m_TotalProgress[i] = totalProgress;
            
            float disProgress;
            // Magnify strength eases over each half separately, with each half stretched to 0..1,
            // so totalProgress 0.3 feeds 0.6 to the first ease.
            if ( totalProgress < 0.5 ) {
                disProgress = m_easeFunction1.getEasedValue(totalProgress*2.0f);
                
            } else {
                disProgress = m_easeFunction2.getEasedValue((totalProgress-0.5f)*2.0f);
            }
            m_DistortionProgress[i] = disProgress;
            // Rotation is eased over the whole transition in one pass, so unlike the magnify
            // strength it is not split at 0.5.
            m_WarpingProgress[i] = m_easeFunction1.getEasedValue(totalProgress);
            
            progress += 1.0f / (float)m_sampleCount;
        }
    }

    @Override
    public void updateUniforms() {
        int distoryUniform = GLES20.glGetUniformLocation(mProgramObject, "u_centerCoords");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform2f(distoryUniform, m_fCenterX, m_fCenterY);
        GLRendererBase.checkGlError("glUniform2f");
        
        int warpingUniform = GLES20.glGetUniformLocation(mProgramObject, "u_warpingProgress");
        GLRendererBase.checkGlError("glGetUniformLocation");
        // Sends the first m_sampleCount rotation values from offset 0; later slots left over from
        // earlier frames fall outside the shader loop.
        GLES20.glUniform1fv(warpingUniform, m_sampleCount, m_WarpingProgress, 0);
        GLRendererBase.checkGlError("glUniform1fv");

        int aspectUniform = GLES20.glGetUniformLocation(mProgramObject, "u_aspectRatio");
        GLRendererBase.checkGlError("glGetUniformLocation");
        // Width over height, for example 1920/1080 ≈ 1.78; a zero height gives an infinite float
        // ratio rather than an exception.
        GLES20.glUniform1f(aspectUniform, (float)mViewWidth / (float)mViewHeight );
        GLRendererBase.checkGlError("glUniform2f");
    }
}
