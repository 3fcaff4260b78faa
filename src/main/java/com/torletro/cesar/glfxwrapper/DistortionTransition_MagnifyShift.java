/*
 * Renders a transition that magnifies the outgoing frame around its center while the whole picture
 * slides left to reveal the incoming frame. updateDistortionParameters fills one total, distortion
 * and warping progress value per sample. The base class uploads the first two arrays, and
 * updateUniforms adds the warping values, the center and the aspect ratio. The shader averages all
 * samples, so a frame that spans a wide progress step comes out blurred along the motion.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class DistortionTransition_MagnifyShift extends DistortionTransition_SinglePlane
{
    /**
     * Each axis offset d from the center is blended toward 4·d³ by the sample's distortion
     * progress. At full distortion d = 0.25 maps to 0.0625, which magnifies, while d = ±0.5 stays
     * put, so the frame edges do not move. The x coordinate is then shifted left by the warping
     * progress, and anything pushed past the left edge wraps by +1.0 into the incoming texture.
     */
    private static final String FRAGMENT_MAGNIFY_SHIFT =
        "#extension GL_OES_EGL_image_external : require\n" +
        "precision highp float;\n" +
        "varying vec2 v_texCoords;\n"+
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
        "    vec2 texCoords = ( v_texCoords - u_centerCoords ); \n\n" +
        "    for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
        "        float newX = distUpdate(texCoords.x, i);\n" +
        "        float newY = distUpdate(texCoords.y, i);\n" +
        "        vec2 newCoords = vec2(newX, newY) + u_centerCoords;\n" +
        "        newCoords.x -= u_warpingProgress[i];\n" +
        "        if ( newCoords.x > 0.0 ) {\n" +
        "            color += texture2D(u_texture0, newCoords);\n" +
        "        } else {\n" +
        "            newCoords.x += 1.0;\n" +
        "            color += texture2D(u_texture1, newCoords);\n" +
        "        }\n\n" +
        "    }\n\n" +
        "    gl_FragColor = color / float(u_sampleCount);\n" +
        "}";

    protected float m_fCenterX = 0.5f;
    protected float m_fCenterY = 0.5f;

    /**
     * Holds one warping value per sample and is sized to the 30-entry shader array. Only the first
     * m_sampleCount entries are uploaded each frame.
     */
    protected float m_WarpingProgress[] = new float[30];

    /**
     * These are set in init(), which the base constructor calls before this class's field
     * initializers run. They keep their values only because they have no initializer that would
     * overwrite them.
     */
    protected EaseFunction m_easeFunction1;
    protected EaseFunction m_easeFunction2;

    public DistortionTransition_MagnifyShift(Map<String, Object> effect)
    {
        super(effect);
    }

    @Override
    public void init() {
        super.init();

        // Caps the transition at 800 ms, in microseconds like the times in the base prepare, which
        // centers this window inside any longer one.
        m_lMaxTransitionDuration = 800000;

        m_easeFunction1 = new EaseFunction.QuadraticEaseInOut();
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.QuadraticEaseInOut());
    }

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_MAGNIFY_SHIFT;
    }

    @Override
    public void updateDistortionParameters(float fStartProgress, float fProgress, float fPogressStep) {
        // percentage climbs through 1/n, 2/n and so on up to 1, so with n = 4 the samples pass
        // 0.25, 0.5, 0.75 and 1.0 to GlfxUtils.scaleOffset.
        m_sampleCount = getSampleCount(fStartProgress, fProgress, fPogressStep);
        float percentageStep = 1.0f / m_sampleCount;
        float percentage = percentageStep;
        for (int i = 0; i < m_sampleCount; i++) {
            float totalProgress = GlfxUtils.scaleOffset(fProgress, fStartProgress, percentage, fStartProgress);
            m_TotalProgress[i] = totalProgress;
            float distortionProgress;
            // Distortion is split at half progress. t = 0.25 feeds 0.5 into the first ease and t =
            // 0.75 feeds 0.5 into the second, so each half gets an input in 0..1.
            if (totalProgress < 0.5f) {
                distortionProgress = m_easeFunction1.getEasedValue(totalProgress * 2.0f);
            } else {
                distortionProgress = m_easeFunction2.getEasedValue((totalProgress - 0.5f) * 2.0f);
            }
            m_DistortionProgress[i] = distortionProgress;

            // The shift eases over the whole transition in one pass, while distortion uses the two
            // halves above.
            m_WarpingProgress[i] = m_easeFunction1.getEasedValue(totalProgress);
            percentage += percentageStep;
        }
    }
    
    @Override
    public void updateUniforms() {
        // center
        int u_centerCoordsTmp = GLES20.glGetUniformLocation(mProgramObject, "u_centerCoords");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform2f(u_centerCoordsTmp, m_fCenterX, m_fCenterY);
        GLRendererBase.checkGlError("glUniform2f"); //center.x center.y

        // no need to update m_DistortionProgress

        // warping progress
        int m_ShiftProgressLoc = GLES20.glGetUniformLocation(mProgramObject, "u_warpingProgress");
        GLRendererBase.checkGlError("glGetUniformLocation");
        // Sends only m_sampleCount values, matching the loop bound that the base drawRenderObj
        // uploads from the same field.
        GLES20.glUniform1fv(m_ShiftProgressLoc, m_sampleCount, m_WarpingProgress, 0);
        GLRendererBase.checkGlError("glUniform1fv");

        int aspect_ratioTmp4 = GLES20.glGetUniformLocation(mProgramObject, "u_aspectRatio");
        GLRendererBase.checkGlError("glGetUniformLocation");
        // Casting the width to float first avoids integer division.
        GLES20.glUniform1f(aspect_ratioTmp4, (float) mViewWidth / mViewHeight);
        GLRendererBase.checkGlError("glUniform2f"); //aspect_ratio
    }
}
