/*
 * Renders a glitch transition in which each row of the first image slides sideways by an amount
 * read from a one-pixel-high disturbance curve, wrapping into the second image where the shifted x
 * leaves 0..1, with gray grain blended over it. The curve data is built by init from a fixed-seed
 * generator. initGLResources draws from that same generator to fill and upload the noise texture.
 * updateUniforms then scrolls the curve vertically a little on every frame. The curve buffer, its
 * size and the ease fields live in the superclass, and init must run before initGLResources
 * because the generator is created there.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Random;

public class GlitchTransition_Disturbance2 extends GlitchTransition_Disturbance {
    /**
     * Each sample's shift moves from 0 toward the row's curve value while that sample's total
     * progress is below 0.5, then from the curve value toward +1 or -1 by its sign. At ±1 the
     * coordinate lands one full width over: x = 0.3 with realShift 1 gives 1.3, which wraps to
     * u_texture1 at 0.3. The averaged samples get noise mixed in at up to half strength. The noise
     * lookup reuses realShift from the last loop pass, so the grain slides with the rows.
     */
    protected static final String FRAGMENT_DISTURBANCE2 =
    		"#extension GL_OES_EGL_image_external : require\n" +
            "precision highp float;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform sampler2D u_texture0;\n" +
            "uniform sampler2D u_texture1;\n" +
            "uniform sampler2D u_disturbance;\n" +
            "uniform float u_disturbanceShift;" +
            "uniform sampler2D u_noise;\n" +
            "uniform int u_sampleCount;\n" +
            "uniform float u_totalProgress[30];\n" +
            "uniform float u_distortionProgress[30];\n" +
            "\n" +
            "void main(){\n" +
            "    vec4 color = vec4(0.0);\n" +
            "\n" +
            "    vec4 disturbance = texture2D(u_disturbance, vec2(v_texCoords.y + u_disturbanceShift, 0.0));\n" +
            "    float shift = disturbance.r - 0.5;\n" +
            "    float from = 0.0;\n" +
            "    float to = (shift > 0.0)? 1.0: -1.0;\n" +
            "    float realShift;\n" +
            "    for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
            "        if ( u_totalProgress[i] < 0.5 ) {\n" +
            "            realShift = from + (shift - from) * u_distortionProgress[i];\n" +
            "        } else {\n" +
            "            realShift = shift + (to - shift) * u_distortionProgress[i];\n" +
            "        }\n" +
            "        vec2 texCoords = v_texCoords;\n" +
            "        texCoords.x += realShift;\n" +
            "        if (( texCoords.x >= 0.0 ) && ( texCoords.x <= 1.0 )) {\n" +
            "            color += texture2D(u_texture0, texCoords);\n" +
            "        } else if ( texCoords.x < 0.0 ){\n" +
            "            texCoords.x += 1.0;\n" +
            "            color += texture2D(u_texture1, texCoords);\n" +
            "        } else if ( texCoords.x > 1.0 ){\n" +
            "            texCoords.x -= 1.0;\n" +
            "            color += texture2D(u_texture1, texCoords);\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    color /= float(u_sampleCount);\n" +
            "    float mixRatio = (( u_totalProgress[0] < 0.5 )? u_distortionProgress[0]: (1.0 - u_distortionProgress[0])) * 0.5;\n" +
            "    vec4 noise = texture2D(u_noise, v_texCoords+vec2(realShift, 0));\n" +
            "    gl_FragColor = mix(color, noise, mixRatio );\n" +
            "}";
    
    public GlitchTransition_Disturbance2(Map<String, Object> initParams) {
        super(initParams);
    }

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_DISTURBANCE2;
    }
    
    @Override
    public void init() {
        super.init();
        m_lMaxTransitionDuration = 800000;
        m_easeFunction1 = new EaseFunction.BounceEaseOut();
        m_easeFunction2 = new EaseFunction.BounceEaseIn();
        
        
        // Only byte 0 (red) of each four-byte texel is written below; the other three stay zero,
        // and the shader reads only .r.
        m_DisturbanceData = new byte[DISTURBANCE_DATA_SIZE * 4]; // RGBA
        
        m_Random = new Random();
        // The fixed seed makes the curve, and the noise drawn later from this generator, identical
        // on every run; drawing extra values here changes both.
        m_Random.setSeed( 2000 );
        
        {
            // Frequencies (f*) and amplitudes (y*) of four waves; fa is 1.8 plus a value in [0,1).
            double fa = m_Random.nextDouble() + 1.8;
            double ya = GlfxUtils.nextDoubleInRange( m_Random , 0.25, 0.5);
            double fb = GlfxUtils.nextDoubleInRange( m_Random , 1.8, 4.2);
            double yb = GlfxUtils.nextDoubleInRange( m_Random , 0.1, 0.25);
            double fc = GlfxUtils.nextDoubleInRange( m_Random , 2.5, 12.5);
            double yc = GlfxUtils.nextDoubleInRange( m_Random , 0.05, 0.18);
            double fd = GlfxUtils.nextDoubleInRange( m_Random , 6.0, 35.0);
            double yd = GlfxUtils.nextDoubleInRange( m_Random , 0.05, 0.1);
            
            // Sum of sine/cosine waves, written only to the red channel
            for ( int i = 0; i < DISTURBANCE_DATA_SIZE; i++ ) {
                // rad runs from 0 up to just under pi, e.g. i = DISTURBANCE_DATA_SIZE / 2 gives
                // pi/2, so a frequency f fits f half-periods across the curve.
                double rad = i*Math.PI / DISTURBANCE_DATA_SIZE;
                
                double sa = Math.sin( rad * fa - 0.4 ) * ya;
                double ca = Math.cos( rad * fb - 0.5 ) * yb;
                double sb = Math.sin( rad * fc - 0.8 ) * yc;
                double cb = Math.cos( rad * fd + 0.3 ) * yd;
                
                // The sum is scaled to a signed byte offset: a sum of 0.4 gives 25.5, which the
                // cast truncates to 25, while -0.4 gives -25, stored as bit pattern 0xE7 (231 when
                // read unsigned).
                double val = (sa + ca - sb - cb)/4.0;
                val = val * 255;
                byte v = (byte) val;
                m_DisturbanceData[i*4] = v;
            }
        }
        
        // Restarts the scroll so a reused instance begins from the unshifted curve.
        m_fDisturbanceShift = 0.0f;
    }

    @Override
    public void initGLResources() {
        super.initGLResources();
        
        // The noise texture is a quarter of the view in each direction, rounded down to a power of
        // two so that REPEAT wrap is allowed in GLES2, and is stretched back up by linear
        // filtering. A view smaller than 4 pixels in either direction gives a zero size.
        m_nNoiseDataWidth = Integer.highestOneBit( mViewWidth / 4 );
        m_nNoiseDataHeight = Integer.highestOneBit( mViewHeight / 4 );
        
        // E.g. a 1080x1920 view gives 270 and 480, rounded down to 256 x 256, so 262144 bytes.
        m_NoiseData = new byte[m_nNoiseDataWidth * m_nNoiseDataHeight * 4]; // RGBA
        
        for ( int i = 0; i < m_nNoiseDataWidth * m_nNoiseDataHeight; i++ ) {
            // nextInt(192) is 0..191, so gray levels are 32..223; levels above 127 become negative
            // bytes with the same bits. Alpha is opaque.
            byte c = (byte) (m_Random.nextInt(192)+32);
            m_NoiseData[i*4] = c;
            m_NoiseData[i*4+1] = c;
            m_NoiseData[i*4+2] = c;
            m_NoiseData[i*4+3] = (byte)(255);
        }
        
        GLES20.glGenTextures( 1, m_NoiseTexture, 0 );
        // A name of 0 or less skips the upload, and releaseGLResources then skips the delete too.
        if ( m_NoiseTexture[0] > 0 ) {            
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_NoiseTexture[0] );
            GLES20.glTexImage2D ( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, m_nNoiseDataWidth, m_nNoiseDataHeight, 
                    0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(m_NoiseData) );
            // REPEAT is needed because the shader adds realShift to the lookup, which can push x
            // outside 0..1.
            GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT );
            GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT );            
            GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
            GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
        }        
    }

    @Override
    public void releaseGLResources() {
        super.releaseGLResources();
        if ( m_NoiseTexture[0] > 0 ) {
            GLES20.glDeleteTextures(1, m_NoiseTexture , 0);
            // Resetting to -1 makes a second release a no-op and lets initGLResources create a new
            // texture later.
            m_NoiseTexture[0] = -1;
        }
    }
    
    @Override
    public void updateUniforms() {
        super.updateUniforms();
        
        attach2DTex( mProgramObject, "u_noise", m_NoiseTexture[0] );
        
        // Advanced before the upload, so the first frame already uses 0.005; after 200 calls the
        // curve lookup has moved by 1.0.
        m_fDisturbanceShift += m_fDisturbanceShiftStep;
        int nDisturbanceShiftIndex = GLES20.glGetUniformLocation( mProgramObject, "u_disturbanceShift" );
        GLRendererBase.checkGlError( "glGetUniformLocation" );
        GLES20.glUniform1f( nDisturbanceShiftIndex, m_fDisturbanceShift );
        GLRendererBase.checkGlError( "glUniform1f" ); 
    }
    
    /**
     * Static, so changing it alters the scroll speed of every instance at once.
     */
    protected static float m_fDisturbanceShiftStep = 0.005f;
    protected float m_fDisturbanceShift;
    protected byte[] m_NoiseData;
    protected int[] m_NoiseTexture = new int[] { -1 };
    protected int m_nNoiseDataWidth, m_nNoiseDataHeight;
    /**
     * Package-private; created in init and drawn from again in initGLResources, so the noise
     * continues the curve's random sequence.
     */
    Random m_Random;
}
