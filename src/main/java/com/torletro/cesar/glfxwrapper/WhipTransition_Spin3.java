/*
 * Renders a transition that spins the frame two and a half turns (900 degrees) about the point
 * (0.5, 0), with motion blur from averaging several samples per pixel. updateMotionParameters
 * turns each sample's eased progress into an aspect-corrected rotation and stores its affine
 * coefficients in the inherited uniform arrays. The shader applies them and reads texture0 for y
 * from 0 to 1 and a half-turned texture1 below that. init must run first because it creates the
 * ease function.
 */
package com.torletro.cesar.glfxwrapper;

import android.graphics.Matrix;
import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class WhipTransition_Spin3 extends WhipTransition_SinglePlane {
    
    // Declare attributes
    protected float m_fRotationAngle=900.0f;
    /**
     * Null until init runs; the eased value multiplies m_fRotationAngle, so 0.4 gives 360 degrees.
     */
    protected EaseFunction m_easeFunction;
    

    
    // Declare shader code
    private static final String FRAGMENT_SPIN_TC =
        "#extension GL_OES_EGL_image_external : require\n" + 
        "precision highp float;\n" +
        "varying vec2 v_texCoords;\n" +
        "uniform sampler2D u_texture0;\n" +
        "uniform sampler2D u_texture1;\n" +
        "uniform float u_aspectRatio;\n" +
        "uniform int u_sampleCount;\n" +
        "uniform float u_X_Scale[30];\n" +
        "uniform float u_X_Skew[30];\n" +
        "uniform float u_X_Translate[30];\n" +
        "uniform float u_Y_Skew[30];\n" +
        "uniform float u_Y_Scale[30];\n" +
        "uniform float u_Y_Translate[30];\n" +
        "\n" +
        "uniform float fProgress;\n" +
        "\n" +
        "void main(){\n" +
        "\n" +
        "    vec2 texCoords;\n" +
        "    vec4 color = vec4(0.0);\n" +
        "\n" +
        "    float ratio = 0.1;\n" +
        "    for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
        "        texCoords.x = u_X_Scale[i] * v_texCoords.x + u_X_Skew[i]  * v_texCoords.y + u_X_Translate[i];\n" +
        "        texCoords.y = u_Y_Skew[i]  * v_texCoords.x + u_Y_Scale[i] * v_texCoords.y + u_Y_Translate[i];\n" +
        "\n" +
        "        if (( texCoords.x < 0.0 ) || ( texCoords.x > 1.0 ) ||\n" +
        "            ( texCoords.y < -1.0 ) || ( texCoords.y > 1.0 )) {\n" +
        "            color += vec4(0);\n" +
        "        } else if ( texCoords.y < 0.0 ) {\n" +
        "            float tempX = -texCoords.x + 1.0;\n" +
        "            float tempY = -texCoords.y;\n" +
        "            color += texture2D(u_texture1, vec2(tempX, tempY));\n" +
        "        } else {\n" +
        "            color += texture2D(u_texture0, texCoords);\n" +
        "        }\n" +
        "    }\n" +
        "\n" +
        "    gl_FragColor = color / float(u_sampleCount);\n" +
        "}";
    
    // Constructors
    public WhipTransition_Spin3( Map<String, Object> i_parameters ) {
        
        super(i_parameters);
        
    }

    
    
    /**
     * Coordinates with x and y in [0, 1] read texture0, and those with y in [-1, 0) are reflected
     * through (0.5, 0), e.g. (0.3, -0.2) reads texture1 at (0.7, 0.2); anything else adds black
     * before the sum is divided by u_sampleCount.
     */
    @Override  
    public String getFragmentShaderCode() {
        // Return the the shader code to be used to render the effect
        return FRAGMENT_SPIN_TC;
    }
    
    @Override  
    public void init() {
        // Initialize the class
        
        super.init();

        
        // These are assigned after super.init() so they override what it set; the angle is already
        // fixed by its field initializer.
        m_lMaxTransitionDuration = 1600000;
        m_easeFunction = new EaseFunction.QuarticEaseInOut();
        
    }
    
    @Override
    public void updateMotionParameters( float fVideoDuration, float fTransitionLayoutPortion, float fNextLayoutPortion ) {
        // Set motion parameters for next rendering
        
        Matrix intermediaryMatrix = new Matrix();
        

        // A count of 0 leaves the loop unrun; a count above 30 would index past the shader's
        // uniform arrays.
        m_sampleCount = getSampleCount(fVideoDuration, fTransitionLayoutPortion, fNextLayoutPortion );
        float fVideoOffset = 1.0f / m_sampleCount;
        float [] flatValues = new float[9];
        
        // Sample i sits at (i + 1) / count, and setTranslate resets the matrix, so no sample
        // builds on the one before it.
        for (int i = 0; i < m_sampleCount; i++) {

            // Contribution of current video: apply the translation-scaling-rotation to current texture
            float fVideoPortion = fVideoOffset * (i+1);
            float fProgress = m_easeFunction.getEasedValue(GlfxUtils.scaleOffset(fTransitionLayoutPortion, fVideoDuration, fVideoPortion, fVideoDuration));

            // Move the rotation pivot (0.5, 0) to the origin
            intermediaryMatrix.setTranslate(-0.5f, 0.0f);

            // Set the aspect ratio
            intermediaryMatrix.postScale((float)mViewWidth/(float)mViewHeight, 1.0f);
            // Set the rotation angle
            intermediaryMatrix.postRotate(fProgress*m_fRotationAngle);
            // Undo the aspect ratio
            intermediaryMatrix.postScale((float)mViewHeight/(float)mViewWidth, 1.0f);

            // At eased progress 1 the angle is 900, which is a half turn modulo 360 and maps (x,
            // y) to (1 - x, -y) whatever the aspect ratio; for y above 0 the shader's y < 0 branch
            // reflects that back, so texture1 appears unchanged.
            intermediaryMatrix.postTranslate(0.5f, 0.0f);
            
            // Entries 0 to 5 are the affine part, in the order the shader's x and y formulas use
            // them.
            intermediaryMatrix.getValues(flatValues);
            
            // Update uniform values
            m_X_Scale[i]=flatValues[0];
            m_X_Skew[i]=flatValues[1];
            m_X_Translate[i]=flatValues[2];
            m_Y_Skew[i]=flatValues[3];
            m_Y_Scale[i]=flatValues[4];
            m_Y_Translate[i]=flatValues[5];
        }        
    }
    
    @Override
    public void updateUniforms() {
        // Update the shader uniforms for next rendering
        
        // Set the aspect ratio
        int uniformAspectRatioLocation = GLES20.glGetUniformLocation(mProgramObject, "u_aspectRatio");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniform1f(uniformAspectRatioLocation, (float)mViewWidth/(float)mViewHeight);
        GLRendererBase.checkGlError("glUniform1f");
        
    }    
}
