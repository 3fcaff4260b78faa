/*
 * Renders a zoom transition in which the frame is scaled about its centre up to a peak at
 * mid-transition and back, with motion blur from averaging several scaled samples. The shader
 * meanwhile switches from texture0 to texture1 through a short crossfade. updateMotionParameters
 * builds one scale matrix per sample and writes its affine coefficients into the inherited uniform
 * arrays. init must run first because it sets the direction flag and creates the ease function.
 */
package com.torletro.cesar.glfxwrapper;

import android.graphics.Matrix;

import java.util.Map;

public class WhipTransition_ZoomIn extends WhipTransition_SinglePlane {
    
    // Declare attributes
    protected boolean m_bZoomIn;
    /**
     * Null until init runs; its output drives only the zoom factor, not which texture is shown.
     */
    protected EaseFunction m_easeFunction;
    
    // Declare shader code
    private static final String FRAGMENT_ZOOM =
        "#extension GL_OES_EGL_image_external : require\n" + 
        "precision highp float;\n" +
        "varying vec2 v_texCoords;\n" +
        "uniform sampler2D u_texture0;\n" +
        "uniform sampler2D u_texture1;\n" +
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
        "            ( texCoords.y < 0.0 ) || ( texCoords.y > 1.0 )) {\n" +
        "            color += vec4(0);\n" +
        "        } else if ( fProgress < 0.45 ) {\n" +
        "            color += texture2D(u_texture0, texCoords);\n" +
        "        } else if ( fProgress > 0.55 ) {\n" +
        "            color += texture2D(u_texture1, texCoords);\n" +
        "        } else {\n" +
        "            float ratio = ( fProgress - 0.45 ) / 0.1;\n" +
        "            vec4 fadeOutColor = texture2D(u_texture0, texCoords);\n" +
        "            vec4 fadeInColor = texture2D(u_texture1, texCoords);\n" +
        "            color += fadeOutColor+(fadeInColor-fadeOutColor)*ratio;\n" +
        "        }\n" +
        "\n" +
        "    }\n" +
        "\n" +
        "    gl_FragColor = color / float(u_sampleCount);\n" +
        "}";
    
    
    // Constructors
    public WhipTransition_ZoomIn( Map<String, Object> i_parameters ) {
        
        super(i_parameters);
        
    }

    
    
    /**
     * The texture choice uses the single uniform fProgress, not the per-sample values: below 0.45
     * texture0, above 0.55 texture1, and a linear mix in between, e.g. 0.47 gives 20% texture1;
     * lookups outside the unit square add black.
     */
    @Override  
    public String getFragmentShaderCode() {
        // Return the the shader code to be used to render the effect
        return FRAGMENT_ZOOM;
    }
    
    @Override  
    public void init() {
        // Initialize the class
        
        super.init();

        m_bZoomIn = true;
        m_lMaxTransitionDuration = 1000000;
        m_easeFunction = new EaseFunction.QuinticEaseInOut();
        
    }
    
    @Override
    public void updateMotionParameters( float fVideoDuration, float fTransitionLayoutPortion, float fNextLayoutPortion ) {
        // Set motion parameters for next rendering
        
        Matrix intermediaryMatrix = new Matrix();
        
        m_sampleCount = getSampleCount(fVideoDuration, fTransitionLayoutPortion, fNextLayoutPortion );
        float fVideoOffset = 1.0f / m_sampleCount;
        float [] flatValues = new float[9];
        
        for (int i = 0; i < m_sampleCount; i++) {

            // Contribution of current video: apply the translation-scaling to current texture
            float fVideoPortion = fVideoOffset * (i+1);
            // This local progress only sets the scale and is not written to the shader's fProgress
            // uniform here.
            float fProgress = m_easeFunction.getEasedValue(GlfxUtils.scaleOffset(fTransitionLayoutPortion, fVideoDuration, fVideoPortion, fVideoDuration));

            // Compute zoom factor
            float fZoomFactor;
            // This forms a triangle over progress, 0 at both ends and 1 at 0.5, so 0.25 and 0.75
            // both give 0.5.
            if (fProgress < 0.5)
                fZoomFactor= fProgress*2.0f;
            else
                fZoomFactor= 2.0f - fProgress*2.0f;
            

            // With m_bZoomIn set, the lookup scale rises from 1 to 1 / 0.1 = 10 at the peak (a
            // triangle value of 0.5 gives about 1.82); otherwise it falls to 0.1 (0.5 gives 0.55).
            // For triangle values in [0, 1] the 0.9 keeps the divisor at 0.1 or more.
            if (m_bZoomIn)
                fZoomFactor = 1.0f / (1.0f - fZoomFactor*0.9f);
            else
                fZoomFactor = 1.0f - fZoomFactor*0.9f;

            // Scale around the center of the texture
            intermediaryMatrix.setTranslate(-0.5f, -0.5f);
            // Scaling texture coordinates by f about (0.5, 0.5) shows the picture at 1/f of its
            // size: at f = 10 only fragments between 0.45 and 0.55 land inside [0, 1], and the
            // rest add black.
            intermediaryMatrix.postScale(fZoomFactor, fZoomFactor);
            intermediaryMatrix.postTranslate(0.5f, 0.5f);
            
            // Entries 0 to 5 are the affine coefficients, in the order the shader's formulas
            // expect.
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
    
}
