/*
 * Draws a radial magnifying transition from u_texture0 to u_texture1 by averaging several
 * sub-frame samples. updateDistortionParameters records each sample's overall progress and eased
 * distortion strength, and updateUniforms supplies the center. The shader keeps each pixel's
 * direction from the center and remaps only its distance, so the warp depends on radius rather
 * than on each axis separately.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class DistortionTransition_Magnify2 extends DistortionTransition_SinglePlane {

    /**
     * Each curve is f(d)=s·d³+s·d²+(1-2s)·d, with s taken from u_distortionProgress, so f(0)=0 and
     * f(1)=1 at any strength. In distUpdate1, s=0.5·progress; at full strength d=0.5 gives
     * 0.0625+0.125+0=0.1875, reading nearer the center to magnify. Its max(...,0.0) stops a result
     * from crossing to the opposite side. In distUpdate2, s=-0.6·progress, so d=0.5 gives
     * -0.075-0.15+1.1=0.875, reading farther out. A pixel exactly at the center gets a zero
     * direction, which avoids division by zero and makes it sample the center itself.
     */
    protected static final String FRAGMENT_MAGNIFY_2 =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision highp float;\n" +
            "varying vec2 v_texCoords;\n" +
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
            "    vec4 color = vec4(0.0);\n" +
            "\n" +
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
            "        }\n" +
            "\n" +
            "    }\n" +
            "\n" +
            "    gl_FragColor = color / float(u_sampleCount);\n" +
            "}";
    
    
    /**
     * Center sent to u_centerCoords; each pixel's distance and direction are measured from it.
     */
    protected float m_fCenterX = 0.5f;
    protected float m_fCenterY = 0.5f;

    /**
     * The first ease covers totalProgress below 0.5, and the second, a reversed cubic ease-in,
     * covers the rest.
     */
    protected EaseFunction m_easeFunction1;
    protected EaseFunction m_easeFunction2;
    
    public DistortionTransition_Magnify2(Map<String, Object> properties) {
        super(properties);
    }
    
    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_MAGNIFY_2;
    }
    
    @Override
    public void init() {
        super.init();
        // Assigned after super.init() so it replaces any value the base set.
        m_lMaxTransitionDuration = 800000;
    
        m_easeFunction1 = new EaseFunction.CubicEaseIn();
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.CubicEaseIn());
    }
    
    @Override
    public  void updateDistortionParameters(float timeInSec, float durationInSec, float distortionDuration) {
        // n samples per frame; the loop below rewrites slots 0..n-1, and n must fit the shader's
        // 30-entry arrays.
        m_sampleCount = getSampleCount(timeInSec, durationInSec, distortionDuration);

        // Calculate the distortion progress of each sample frame.
        float progress = 1.0f / (float)m_sampleCount;
        // progress runs 1/n, 2/n, ..., n/n; with n=4 that is 0.25, 0.5, 0.75, 1 before scaleOffset
        // maps each value into the transition.
        for ( int i = 0; i < m_sampleCount; i++ ) {
            float totalProgress = GlfxUtils.scaleOffset(durationInSec, timeInSec, progress, timeInSec);
            m_TotalProgress[i] = totalProgress;
            
            float disProgress;
            // Both halves are stretched to 0..1: totalProgress 0.4 feeds 0.8 to the first ease,
            // and 0.6 feeds 0.2 to the second. The shader chooses textures with 0.45/0.55 instead
            // and crossfades inside that band.
            if ( totalProgress < 0.5 ) {
                disProgress = m_easeFunction1.getEasedValue(totalProgress*2.0f);
                
            } else {
                disProgress = m_easeFunction2.getEasedValue((totalProgress-0.5f)*2.0f);
            }
            m_DistortionProgress[i] = disProgress;
            
            progress += 1.0f / (float)m_sampleCount;
        }
    }
    
    @Override
    public void updateUniforms() {
        // Only the center is uploaded here, and its location is fetched by name on each call.
        int distoryUniform = GLES20.glGetUniformLocation(mProgramObject, "u_centerCoords");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform2f(distoryUniform, m_fCenterX, m_fCenterY);
        GLRendererBase.checkGlError("glUniform2f");
    }
}
