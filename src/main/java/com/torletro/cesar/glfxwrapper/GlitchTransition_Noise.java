/*
 * Renders a glitch transition in which each row of the first image slides sideways by a random
 * amount and wraps into the second image, while rows gain red, blue or green tint bars as
 * distortion grows. From a fixed-seed generator created in init, initGLResources builds two
 * textures sized from the view height: a one-row disturbance texture of per-row shifts and a
 * one-column noise texture of per-row colors and thresholds. Each frame,
 * updateDistortionParameters fills per-sample progress arrays through two ease functions, and
 * updateUniforms binds both textures for the shader. releaseGLResources deletes the textures and
 * resets their names so the cycle can repeat.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Random;

public class GlitchTransition_Noise extends DistortionTransition_SinglePlane {
    /**
     * The row shift is red - 0.5. In the first half realShift grows from 0 toward it. In the
     * second half it runs from to (±1 by the shift's sign) at distortion 0 back to the shift at 1.
     * At ±1, x = 0.3 with to = 1 gives 1.3, which wraps to u_texture1 at 0.3, so the row shows the
     * second image unshifted. A row's tint appears once distortion progress passes its alpha,
     * mixed by the difference: alpha 0.3 at progress 0.8 gives a 0.5 mix. Color alpha keeps the
     * averaged value.
     */
    protected static final String FRAGMENT_NOISE =
    		"#extension GL_OES_EGL_image_external : require\n" +
            "precision highp float;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform sampler2D u_texture0;\n" +
            "uniform sampler2D u_texture1;\n" +
            "uniform sampler2D u_noise;\n" +
            "uniform sampler2D u_disturbance;\n" +
            "uniform int u_sampleCount;\n" +
            "uniform float u_totalProgress[30];\n" +
            "uniform float u_distortionProgress[30];\n" +
            "\n" +
            "void main(){\n" +
            "    vec4 color = vec4(0.0);\n" +
            "\n" +
            "    vec4 disturbance = texture2D(u_disturbance, vec2(v_texCoords.y, 0.0));\n" +
            "    float shift = disturbance.r - 0.5;\n" +
            "    float from = 0.0;\n" +
            "    float to = (shift > 0.0)? 1.0: -1.0;\n" +
            "    for ( int i = 0; i < u_sampleCount; i++ ) {\n" +
            "        float realShift;\n" +
            "        if ( u_totalProgress[i] < 0.5 ) {\n" +
            "            realShift = from + (shift - from) * u_distortionProgress[i];\n" +
            "        } else {\n" +
            "            realShift = to + (shift - to) * u_distortionProgress[i];\n" +
            "        }\n" +
            "        vec2 texCoords = v_texCoords;\n" +
            "        texCoords.x += realShift;\n" +
            "        {\n" +
            "            if (( texCoords.x >= 0.0 ) && ( texCoords.x <= 1.0 )) {\n" +
            "                color += texture2D(u_texture0, texCoords);\n" +
            "            } else if ( texCoords.x < 0.0 ){\n" +
            "                texCoords.x += 1.0;\n" +
            "                color += texture2D(u_texture1, texCoords);\n" +
            "            } else if ( texCoords.x > 1.0 ){\n" +
            "                texCoords.x -= 1.0;\n" +
            "                color += texture2D(u_texture1, texCoords);\n" +
            "            }\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    color /= float(u_sampleCount);\n" +
            "\n" +
            "    vec4 noise = texture2D(u_noise, vec2(0.0, v_texCoords.y));\n" +
            "    if ( noise.a < u_distortionProgress[0] ) {\n" +
            "        float ratio = ( u_distortionProgress[0] - noise.a );\n" +
            "        color.rgb = mix(color.rgb, noise.rgb, ratio);\n" +
            "    }\n" +
            "\n" +
            "    gl_FragColor = color;\n" +
            "}";
    
    public GlitchTransition_Noise(Map<String, Object> initParams) {
        super(initParams);
    }

    @Override
    public int getMaxSampleCount(boolean fiveSamples) {
        return 5;
    }

    @Override
    public String getFragmentShaderCode() {
        return FRAGMENT_NOISE;
    }
    
    @Override
    public void init() {
        super.init();
        m_lMaxTransitionDuration = 800000;
        m_easeFunction1 = new EaseFunction.BounceEaseOut();
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction( new EaseFunction.BounceEaseOut() );
        // Seeded so both textures come out identical on every run.
        mRandom = new Random();
        mRandom.setSeed( 2000 );
    }

    @Override
    public void initGLResources() {
        super.initGLResources();
        
        // disturbance texture
        m_DisturbanceDataSize = mViewHeight / 2;
        // One texel per two rows of view height, e.g. 960 for a 1920-pixel view; only the red byte
        // is written, the rest stay zero.
        m_DisturbanceData = new byte[m_DisturbanceDataSize * 4]; // RGBA
        
        for ( int i = 0; i < m_DisturbanceDataSize; i++ ) {
            // Red 64..191 gives a shader shift of about -0.25 to +0.25 (64/255 - 0.5 ≈ -0.25,
            // 191/255 - 0.5 ≈ 0.25).
            byte c = (byte) (mRandom.nextInt(128)+64);
            m_DisturbanceData[i*4] = c;
        }
        
        GLES20.glGenTextures( 1, m_DisturbanceTexture, 0 );
        if ( m_DisturbanceTexture[0] > 0 ) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_DisturbanceTexture[0] );
            GLES20.glTexImage2D ( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, m_DisturbanceDataSize, 1, 
                    0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(m_DisturbanceData) );
            // CLAMP_TO_EDGE with non-mipmap filters lets the width be any size, not only a power
            // of two, in GLES2.
            GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
            GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
            GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
            GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
        }

        // noise texture
        m_nNoiseDataHeight = mViewHeight / 4;
        // E.g. 480 rows for a 1920-pixel view. These values are drawn after the disturbance
        // values, so a different view height also shifts the noise sequence.
        m_NoiseData = new byte[m_nNoiseDataHeight * 4]; // RGBA
        
        for ( int i = 0; i < m_nNoiseDataHeight; i++ ) {
            // x picks the tint: 0..79 red-dominant, 80..159 blue-dominant, 160..254
            // green-dominant. Alpha 0..254 is the row's threshold against distortion progress, so
            // lower alpha shows earlier.
            int x = mRandom.nextInt( 255 );
            byte a = (byte) (mRandom.nextInt( 255 ));
            byte r, g, b;
            if ( x < 80 ) {
                // The dominant channel gets 160..191 and the other two get 65..96; every row draws
                // exactly five random values.
                r = (byte) (160 + mRandom.nextInt( 32 ));
                g = (byte) (96 - mRandom.nextInt( 32 ));
                b = (byte) (96 - mRandom.nextInt( 32 ));
                m_NoiseData[i*4] = r;
                m_NoiseData[i*4+1] = g;
                m_NoiseData[i*4+2] = b;
                m_NoiseData[i*4+3] = a;
            } else if ( x < 160 ) {
                r = (byte) (96 - mRandom.nextInt( 32 ));
                g = (byte) (96 - mRandom.nextInt( 32 ));
                b = (byte) (160 + mRandom.nextInt( 32 ));
                m_NoiseData[i*4] = r;
                m_NoiseData[i*4+1] = g;
                m_NoiseData[i*4+2] = b;
                m_NoiseData[i*4+3] = a;
            } else {
                r = (byte) (96 - mRandom.nextInt( 32 ));
                g = (byte) (160 + mRandom.nextInt( 32 ));
                b = (byte) (96 - mRandom.nextInt( 32 ));
                m_NoiseData[i*4] = r;
                m_NoiseData[i*4+1] = g;
                m_NoiseData[i*4+2] = b;
                m_NoiseData[i*4+3] = a;
            }
        }
        
        GLES20.glGenTextures( 1, m_NoiseTexture, 0 );
        if ( m_NoiseTexture[0] > 0 ) {            
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_NoiseTexture[0] );
            // The texture is 1 pixel wide and sampled at x=0, so each row gets a constant color
            // across its whole width. The lookup stays within 0..1, so the edges are clamped,
            // which GL ES 2.0 allows at any height.
            GLES20.glTexImage2D ( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1, m_nNoiseDataHeight, 
                    0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(m_NoiseData) );
            GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
            GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );            
            GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
            GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
        }
    }

    @Override
    public void releaseGLResources() {
        super.releaseGLResources();
        // Each texture is deleted only if it was created, then reset, so repeated release calls do
        // nothing further.
        if ( m_DisturbanceTexture[0] > 0 ) {
            GLES20.glDeleteTextures(1, m_DisturbanceTexture , 0);
            m_DisturbanceTexture[0] = -1;
        }
        if ( m_NoiseTexture[0] > 0 ) {
            GLES20.glDeleteTextures(1, m_NoiseTexture , 0);
            m_NoiseTexture[0] = -1;
        }
    }
    
    @Override
    public void updateDistortionParameters( float fTime, float fStartTime, float fEndTime ) {
        m_sampleCount = getSampleCount( fTime, fStartTime, fEndTime );
        // Sample offsets are 1/n, 2/n, ..., 1, e.g. n = 4 gives 0.25, 0.5, 0.75, 1.0; with n = 0
        // the loop makes no passes.
        float fStepOffset = 1.0f/m_sampleCount;
        float fOffset = fStepOffset;
        for ( int i = 0; i < m_sampleCount; i++ ) {           
            float fTimeWithOffset = GlfxUtils.scaleOffset( fStartTime, fTime, fOffset, fTime );
            m_TotalProgress[i] = fTimeWithOffset;
            float fProgress;
            // Each half is remapped to 0..1 for its ease function: t = 0.25 feeds ease1 with 0.5,
            // and t = 0.75 feeds ease2 with 0.5. The shader splits on m_TotalProgress at the same
            // 0.5, so both pick the same half.
            if ( fTimeWithOffset < 0.5 ) {
                fProgress = m_easeFunction1.getEasedValue( fTimeWithOffset * 2 );
            } else {                
                fProgress = m_easeFunction2.getEasedValue( ( fTimeWithOffset - 0.5f ) * 2 );
            }
            m_DistortionProgress[i] = fProgress;
            fOffset += fStepOffset;
        }
    }

    @Override
    public void updateUniforms() {
        super.updateUniforms();
        // Both textures are bound on every frame, after the superclass uniforms.
        attach2DTex( mProgramObject, "u_disturbance", m_DisturbanceTexture[0] );
        attach2DTex( mProgramObject, "u_noise", m_NoiseTexture[0] );
    }
    
    /**
     * Texture names start at -1 and return to -1 on release; a value above 0 marks a live texture.
     */
    protected int[] m_DisturbanceTexture = new int[] { -1 };
    protected int m_DisturbanceDataSize; // width
    protected byte[] m_DisturbanceData;
    protected byte[] m_NoiseData;
    protected int[] m_NoiseTexture = new int[] { -1 };
    protected int m_nNoiseDataHeight;
    /**
     * Package-private; created in init and drawn from in initGLResources, so init must run first.
     */
    Random mRandom;
    /**
     * Ease functions for the first and second halves of each sample's progress.
     */
    protected EaseFunction m_easeFunction1, m_easeFunction2;
}
