/*
 * Draws a magnifying transition from u_texture0 to u_texture1 as the average of several sub-frame
 * samples, a form of motion blur. updateDistortionParameters fills, for each sample, an overall
 * progress and an eased distortion strength, and updateUniforms adds the warp center. The fragment
 * shader warps each axis of the offset from that center with a cubic curve. It reads the outgoing
 * texture for early samples and the incoming one for late samples, and crossfades the two in a
 * narrow middle band.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class DistortionTransition_Magnify extends DistortionTransition_SinglePlane {

    /**
     * Per-sample arrays hold 30 entries, so at most 30 samples fit. Each axis offset d is moved
     * from d toward a target by u_distortionProgress. distUpdate1 aims at 4d³, so at full strength
     * d=0.25 becomes 0.0625 and the image is read nearer the center, magnifying it. distUpdate2
     * aims at (1+(2d-1)³)/2, mirrored for negative d, so 0.25 becomes 0.4375. Both curves leave
     * d=±0.5 unchanged. Defining _REVERS_UPDATE_FUNCTION swaps the two names. Between progress
     * 0.45 and 0.55 the ratio (p-0.45)/0.1 blends the textures, giving an even mix at 0.5.
     */
    protected static final String FRAGMENT_MAGNIFY =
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
            "    vec4 color = vec4(0.0);\n" +
            "\n" +
            "    float ratio = 0.1;\n"+
            "    for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
            "        vec2 texCoords = ( v_texCoords - u_centerCoords ); \n" +
            "\n" +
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
            "        }\n" +
            "\n" +
            "    }\n" +
            "\n" +
            "    gl_FragColor = color / float(u_sampleCount);\n" +
            "}";
    
    
    /**
     * Warp center sent to u_centerCoords; the shader measures every offset from this point, so
     * changing it moves where the magnification is focused.
     */
    protected float m_fCenterX = 0.5f;
    protected float m_fCenterY = 0.5f;

    /**
     * m_easeFunction1 shapes distortion strength while totalProgress is below 0.5, and
     * m_easeFunction2, a reversed cubic ease-in, shapes it above that.
     */
    protected EaseFunction m_easeFunction1;
    protected EaseFunction m_easeFunction2;
    
    public DistortionTransition_Magnify(Map<String, Object> properties) {
        super(properties);
    }
    
    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_MAGNIFY;
    }
    
    @Override
    public void init() {
        super.init();
        // Set after super.init() so this limit replaces anything the base assigned there.
        m_lMaxTransitionDuration = 800000;

        m_easeFunction1 = new EaseFunction.CubicEaseIn();
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.CubicEaseIn());
    }
    
    @Override
    public  void updateDistortionParameters(float timeInSec, float durationInSec, float distortionDuration) {
        // n sub-frame samples; slots 0 to n-1 are rewritten below, and n must stay within the
        // shader's 30-entry arrays.
        m_sampleCount = getSampleCount(timeInSec, durationInSec, distortionDuration);

        // Calculate the distortion progress of each sample frame.
        float progress = 1.0f / (float)m_sampleCount;
        // progress takes 1/n, 2/n, ..., 1 (for example 1/3, 2/3, 1 for n=3), and scaleOffset turns
        // each value into that sample's point in the transition.
        for ( int i = 0; i < m_sampleCount; i++ ) {
            float totalProgress = GlfxUtils.scaleOffset(durationInSec, timeInSec, progress, timeInSec);
            m_TotalProgress[i] = totalProgress;
            
            float disProgress;
            // Each half of the transition is stretched to 0..1 before easing: totalProgress 0.25
            // feeds 0.5 to the first ease, and 0.75 feeds 0.5 to the second. This 0.5 split is
            // separate from the shader's 0.45/0.55 texture window.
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
        // Only the center is sent here, and its location is looked up by name on every call.
        int distoryUniform = GLES20.glGetUniformLocation(mProgramObject, "u_centerCoords");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform2f(distoryUniform, m_fCenterX, m_fCenterY);
        GLRendererBase.checkGlError("glUniform2f");
    }
}
