/*
 * Renders a horizontal warp between two textures: in the first half of the transition the first
 * texture is stretched from its left side across the frame, and in the second half the second
 * texture unstretches from its right side. updateDistortionParameters fills the per-sample arrays
 * that the shader reads as u_totalProgress and u_distortionProgress, and the shader averages those
 * samples.
 */
package com.torletro.cesar.glfxwrapper;

import java.util.Map;

public class DistortionTransition_HorizontalWarp extends DistortionTransition_SinglePlane
{
	protected EaseFunction m_easeFunction1;
	protected EaseFunction m_easeFunction2;

    /**
     * Each sample divides the x offset by 1 + 5d, so at d = 1 a pixel at x = 0.6 reads x = 0.1
     * from the first texture or 1 - 0.4/6 ≈ 0.933 from the second; when d is above 0.3 it adds d -
     * 0.3 to every channel, and the sum is divided by the sample count.
     */
    private static final String FRAGMENT_HORIZONTAL_WARP =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision highp float;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform sampler2D u_texture0;\n" +
            "uniform sampler2D u_texture1;\n" +
            "uniform int u_sampleCount;\n" +
            "uniform float u_totalProgress[30];\n" +
            "uniform float u_distortionProgress[30];\n" +
            "\n" +
            "void main(){\n" +
            "    vec4 color = vec4(0.0);\n" +
            "\n" +
            "    for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
            "        if ( u_totalProgress[i] < 0.5 ) {\n" +
            "            float newX = 0.0 + v_texCoords.x  / ( 1.0 + u_distortionProgress[i] * 5.0 );\n" +
            "            color += texture2D(u_texture0, vec2(newX, v_texCoords.y));\n" +
            "        } else {\n" +
            "            float newX = 1.0 - ( 1.0 - v_texCoords.x ) / ( 1.0 + u_distortionProgress[i] * 5.0 );\n" +
            "            color += texture2D(u_texture1, vec2(newX, v_texCoords.y));\n" +
            "        } \n" +
            "        float colorAdjust = ( u_distortionProgress[i] > 0.3 )? ( u_distortionProgress[i] - 0.3 ): 0.0;\n" +
            "        color += vec4(colorAdjust, colorAdjust, colorAdjust, 1.0);\n" +
            "    }\n" +
            "\n" +
            "    gl_FragColor = color / float(u_sampleCount);\n" +
            "}";

    public DistortionTransition_HorizontalWarp( Map<String, Object> data )
	{
		super( data );
	}

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_HORIZONTAL_WARP;
    }

	public void init() 
	{
		super.init();

	    // Assigned after super.init() so these values override anything the base initialization
	    // sets.
	    m_lMaxTransitionDuration = 800000l;
	    m_easeFunction1 = new EaseFunction.QuarticEaseIn();
	    m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.QuarticEaseIn());
	}
	
	public void updateDistortionParameters( float fPlaybackTimeRatio, float fClipOffsetEventOffset, float fClipOffsetEventDuration )
    {
		m_sampleCount = getSampleCount( fPlaybackTimeRatio, fClipOffsetEventOffset, fClipOffsetEventDuration );

        // fTime runs 1/n, 2/n, up to about 1, so with n = 4 the samples sit near 0.25, 0.5, 0.75
        // and 1.
        float fStepSize = 1 / (float) m_sampleCount;
        float fTime = fStepSize;
        for( int i = 0 ; i < m_sampleCount ; i++, fTime += fStepSize )
        {
            float fTotalProgress = GlfxUtils.scaleOffset( fClipOffsetEventOffset, fPlaybackTimeRatio, fTime, fPlaybackTimeRatio );
            m_TotalProgress[i] = fTotalProgress;

            // Progress 0.25 feeds 0.5 to the ease-in and progress 0.75 feeds 0.5 to the reversed
            // ease, so the strongest warp falls around 0.5, where the shader switches textures.
            float fDistortionProgress = ( fTotalProgress < 0.5f )? 
            	m_easeFunction1.getEasedValue( fTotalProgress * 2.0f ):
            	m_easeFunction2.getEasedValue( ( fTotalProgress - 0.5f ) * 2.0f );			// Ease from 1.0 to 0.0
            m_DistortionProgress[i] = fDistortionProgress;
        }
    }

}
