/*
 * Renders a spinning transition that turns the frame about the point (1, 1) of texture space, with
 * motion blur from averaging several samples per pixel. updateMotionParameters builds one
 * aspect-corrected rotation per sample and writes its six affine coefficients into the inherited
 * uniform arrays. The shader applies each set to v_texCoords and chooses a texture by the quadrant
 * the result lands in. updateUniforms supplies the aspect ratio that those quadrant mappings need,
 * and init must run before updateMotionParameters because it sets the angle and the ease function.
 */
package com.torletro.cesar.glfxwrapper;

import android.graphics.Matrix;
import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.util.Map;

public class WhipTransition_Spin2 extends WhipTransition_SinglePlane {
    
    // Declare attributes
    protected float m_fRotationAngle;
    /**
     * Null until init runs; each sample's eased value multiplies m_fRotationAngle (270 after
     * init), so an eased 0.5 gives a 135-degree turn.
     */
    protected EaseFunction m_easeFunction;
    
    // Declare shader code
    private static final String FRAGMENT_SPIN_BR_CCW =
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
        "        if (( texCoords.x >= 0.0 ) && ( texCoords.x <= 1.0 ) && \n" +
        "            ( texCoords.y >= 0.0 ) && ( texCoords.y <= 1.0 )) {\n" +
        "            color += texture2D(u_texture0, texCoords);\n" +
        "        } else if (( texCoords.x > 1.0 ) && ( texCoords.y < 1.0 )){\n" +
        "            float tempX = (texCoords.y-1.0) / u_aspectRatio + 1.0;\n" +
        "            float tempY = (-texCoords.x+1.0) * u_aspectRatio + 1.0;\n" +
        "\n" +
        "            if (( tempX >= 0.0 ) && ( tempX <= 1.0 ) && \n" +
        "                ( tempY >= 0.0 ) && ( tempY <= 1.0 )) {\n" +
        "                color += texture2D(u_texture1, vec2(tempX, tempY));\n" +
        "            } else {\n" +
        "                color += vec4(0);\n" +
        "            }\n" +
        "        } else if (( texCoords.x > 1.0 ) && ( texCoords.y > 1.0 )){\n" +
        "            float tempX = -texCoords.x + 2.0;\n" +
        "            float tempY = -texCoords.y + 2.0;\n" +
        "\n" +
        "            if (( tempX >= 0.0 ) && ( tempX <= 1.0 ) && \n" +
        "                ( tempY >= 0.0 ) && ( tempY <= 1.0 )) {\n" +
        "                color += texture2D(u_texture0, vec2(tempX, tempY));\n" +
        "            } else {\n" +
        "                color += vec4(0);\n" +
        "            }\n" +
        "        } else if (( texCoords.x < 1.0 ) && ( texCoords.y > 1.0 )){\n" +
        "            float tempX = 1.0 - (texCoords.y-1.0) / u_aspectRatio;\n" +
        "            float tempY = 1.0 + (texCoords.x-1.0) * u_aspectRatio;\n" +
        "\n" +
        "            if (( tempX >= 0.0 ) && ( tempX <= 1.0 ) && \n" +
        "                ( tempY >= 0.0 ) && ( tempY <= 1.0 )) {\n" +
        "                color += texture2D(u_texture1, vec2(tempX, tempY));\n" +
        "            } else {\n" +
        "                color += vec4(0);\n" +
        "            }\n" +
        "        } else {\n" +
        "            color += vec4(0);\n" +
        "        }\n" +
        "    }\n" +
        "\n" +
        "    gl_FragColor = color / float(u_sampleCount);\n" +
        "}";
    
    // Constructors
    public WhipTransition_Spin2( Map<String, Object> i_parameters ) {
        
        super(i_parameters);
        
    }

    /**
     * The shader reads texture0 inside the unit square and folds points past the pivot back: x > 1
     * with y < 1, and x < 1 with y > 1, are quarter-turned into texture1 using u_aspectRatio; x >
     * 1 with y > 1 is reflected through (1, 1) into texture0, e.g. (1.2, 1.3) reads (0.8, 0.7);
     * anything else adds black.
     */
    @Override  
    public String getFragmentShaderCode() {
        // Return the the shader code to be used to render the effect
        return FRAGMENT_SPIN_BR_CCW;
    }
    
    @Override  
    public void init() {
        // Initialize the class
        
        super.init();
        
        // These are assigned after super.init(), so they override any value it gave the same
        // fields.
        m_fRotationAngle = 270.0f;
        m_lMaxTransitionDuration = 1200000;
        m_easeFunction = new EaseFunction.QuinticEaseInOut();
        
    }
    
    /**
     * At eased progress 0 the matrix is the identity and texture0 shows unchanged; at 1 the
     * 270-degree turn puts each point of the frame in a texture1 quadrant, whose shader formula
     * undoes the turn and reads texture1 at the fragment's own coordinates.
     */
    @Override
    public void updateMotionParameters( float fVideoDuration, float fTransitionLayoutPortion, float fNextLayoutPortion ) {
        // Set motion parameters for next rendering
        
        Matrix intermediaryMatrix = new Matrix();
        
        // A count of 0 leaves the loop unrun; a count above 30 would index past the shader's
        // 30-entry uniform arrays.
        m_sampleCount = getSampleCount(fVideoDuration, fTransitionLayoutPortion, fNextLayoutPortion );
        // Sample i sits at (i + 1) / count, e.g. 4 samples give 0.25, 0.5, 0.75 and 1.0.
        float fVideoOffset = 1.0f / m_sampleCount;
        float [] flatValues = new float[9];
        
        // setTranslate below overwrites the whole matrix, so nothing carries over from the
        // previous sample.
        for (int i = 0; i < m_sampleCount; i++) {

            // Contribution of current video: apply the translation-scaling-rotation to current texture
            float fVideoPortion = fVideoOffset * (i+1);
            float fProgress = m_easeFunction.getEasedValue(GlfxUtils.scaleOffset(fTransitionLayoutPortion, fVideoDuration, fVideoPortion, fVideoDuration));

            // Move the rotation pivot (1, 1) to the origin
            intermediaryMatrix.setTranslate(-1.0f, -1.0f);
            
            // Set the aspect ratio
            intermediaryMatrix.postScale((float)mViewWidth/(float)mViewHeight, 1.0f);
            // Set the rotation angle
            intermediaryMatrix.postRotate(fProgress*m_fRotationAngle);
            // Undo the aspect ratio
            intermediaryMatrix.postScale((float)mViewHeight/(float)mViewWidth, 1.0f);
            
            // Scaling x by width/height before the turn and back after it keeps the rotation
            // circular in screen pixels instead of stretched by the non-square texture space.
            intermediaryMatrix.postTranslate(1.0f, 1.0f);
            
            // Android's Matrix maps (x, y) to (v0*x + v1*y + v2, v3*x + v4*y + v5), the same
            // formula the shader uses; entries 6 to 8 are not needed.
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
        // This must be the same width/height ratio used in updateMotionParameters, or the shader's
        // quadrant folds would not line up with the rotated frame.
        GLES20.glUniform1f(uniformAspectRatioLocation, (float)mViewWidth/(float)mViewHeight);
        GLRendererBase.checkGlError("glUniform1f");
        
    }    
    
}
