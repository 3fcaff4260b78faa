/*
 * Swirl transition that rotates and scales each pixel's sampling point around a fixed center,
 * averages up to 30 time samples per pixel, and crossfades from u_texture0 to u_texture1 near the
 * midpoint. init sets the duration, ease functions, angles, center and scale.
 * updateDistortionParameters fills the per-sample progress arrays and picks the rotation angle.
 * updateUniforms then reads that angle, so it must run after updateDistortionParameters for the
 * angle to match the current frame.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class DistortionTransition_Swirl2 extends DistortionTransition_SinglePlane {

    /**
     * In angleUpdate, points within radius 0.4 of the center turn by the full u_angle*progress,
     * and beyond that the turn falls off linearly, so at radius 0.8 it is half. getRotatedCoords
     * first scales the offset by 1+(u_scale-1)*progress, which gives 1.3 at progress 1 with the
     * default scale. It stretches x by the aspect ratio before rotating and undoes this
     * afterwards, so the swirl is circular on screen. In main, samples below 0.45 total progress
     * read only texture0 and samples above 0.55 read only texture1. Between them the two are
     * blended with ratio (t-0.45)/0.1, so t=0.5 gives an even mix.
     */
    private static final String FRAGMENT_SWIRL_2 =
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
	    "float angleUpdate(float length, float progress) {\n" +
	    "    float baseAngle = u_angle * progress;\n" +
        "    if ( length < 0.4 ) {\n" +
	    "        return baseAngle;\n" +
        "    } else {\n" +
        "        float lengthRatio = length / 0.4 - 1.0;\n" +
        "        return baseAngle - u_angle / 2.0 * lengthRatio * progress;\n" +
        "    }\n" +
	    "}\n" +
        " \n" +
	    "vec2 getRotatedCoords (vec2 vecDiff, float progress) {\n" +
	    "    vec2 texCoords = vecDiff * distRatioUpdate(progress);\n" +
        "    float theta = angleUpdate(length(texCoords), progress);\n" +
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
        "    vec2 vecDiff = v_texCoords - u_centerCoords; \n" +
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
    
    protected float m_fRotationAngle1;
    protected float m_fRotationAngle2;
    /**
     * Set on every loop pass in updateDistortionParameters, so after the loop it holds the angle
     * for the half that the last sample fell in.
     */
    private float m_fRotationAngle;
    /**
     * Center in texture coordinates, where (0.5, 0.5) is the middle of the frame.
     */
    protected float m_fCenterX, m_fCenterY;
    /**
     * Zoom reached at full distortion progress, passed to the shader as u_scale.
     */
    protected float m_fScaleTarget;
    protected EaseFunction m_easeFunction1;
    protected EaseFunction m_easeFunction2;

    public DistortionTransition_Swirl2(Map<String, Object> params) {
        super(params);
    }

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_SWIRL_2;
    }
    
    @Override
	public void init() {
        // The parent initializes first so that the values below override its defaults.
        super.init();
        m_lMaxTransitionDuration = 1000000L;
        m_easeFunction1 = new EaseFunction.QuadraticEaseIn();
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.QuadraticEaseIn());
        // Degrees with opposite signs, so the first half swirls one way and the second half the
        // other way.
        m_fRotationAngle1 = -180.0f;
        m_fRotationAngle2 = 180.0f;
        m_fCenterX = 0.5f;
        m_fCenterY = 0.5f;
        m_fScaleTarget = 1.3f;
    }

    @Override
	public void updateDistortionParameters(float compositionTimeOffset, float trackOverlayStartTime, float trackOverlayEndTime) {
    	float totalTime = compositionTimeOffset;
    	m_sampleCount = getSampleCount(compositionTimeOffset, trackOverlayStartTime, trackOverlayEndTime);
    	// The sample times step in equal slices of 1/n. If the count is 0, the loop below does not
    	// run. The shader arrays hold 30 entries, so the count is expected to stay at or below 30.
    	float sliceTimeStamp = 1.0f / m_sampleCount;
    	int numSlices = m_sampleCount;
    	float temp = 0;

    	for ( int i = 0; i < numSlices; i++ ) {
    		// temp ends each pass at i+1 slices, so for n=4 it takes the values 0.25, 0.5, 0.75
    		// and 1.0.
    		temp += sliceTimeStamp;
    		float totalProgress = GlfxUtils.scaleOffset(trackOverlayStartTime, totalTime, temp, compositionTimeOffset);
    		m_TotalProgress[i] = totalProgress;
    		float distortionProgress;
    		// Each half is remapped to 0..1 before easing. For example, total progress 0.3 feeds
    		// 0.6 to the first ease with angle -180, and 0.8 feeds 0.6 to the second ease with
    		// angle +180.
    		if ( totalProgress < 0.5f ) {
    			distortionProgress = m_easeFunction1.getEasedValue(totalProgress*2.0f);
    			m_fRotationAngle = m_fRotationAngle1;
    		} else {
    			distortionProgress = m_easeFunction2.getEasedValue((totalProgress-0.5f)*2.0f);
    			m_fRotationAngle = m_fRotationAngle2;
    		}
    		m_DistortionProgress[i] = distortionProgress;
    	}
    }

    @Override
	public void updateUniforms() {
        int centerCoordsLoc = GLES20.glGetUniformLocation(mProgramObject, "u_centerCoords");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform2f(centerCoordsLoc, m_fCenterX, m_fCenterY);
        GLRendererBase.checkGlError("glUniform2f");

        int anglLoc = GLES20.glGetUniformLocation(mProgramObject, "u_angle");
        GLRendererBase.checkGlError("glGetUniformLocation");
        // The shader's sin and cos expect radians, so 180 degrees becomes about 3.1416.
        float angle = (float) Math.toRadians(m_fRotationAngle);
        GLES20.glUniform1f(anglLoc, angle);
        GLRendererBase.checkGlError("glUniform1f");

        int scaleLoc = GLES20.glGetUniformLocation(mProgramObject, "u_scale");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform1f(scaleLoc, m_fScaleTarget);
        GLRendererBase.checkGlError("glUniform1f");

        int aspectRatioLoc = GLES20.glGetUniformLocation(mProgramObject, "u_aspectRatio");
        GLRendererBase.checkGlError("glGetUniformLocation");
        // Float division gives the width-to-height ratio that the shader uses to keep the rotation
        // circular.
        float aspectRatio = (float) mViewWidth / (float) mViewHeight;
        GLES20.glUniform1f(aspectRatioLoc, aspectRatio);
        GLRendererBase.checkGlError("glUniform2f");
    }

}
