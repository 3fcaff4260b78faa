/*
 * Builds a glitch effect that, during each surge, overlays short horizontal bars of tinted and
 * striped color on the frame and slightly brightens the whole frame. generateColor paints a
 * half-resolution RGBA mask whose alpha byte tags each bar pixel with its bar index, and uploads
 * it to the texture created in initGLResources. The fragment shader reads that alpha back to pick
 * a per-bar strength from u_distortionProgress. updateDistortionParameters runs its own gap/surge
 * timer, fills those strengths each frame, and calls initParametersForSurge, and so generateColor,
 * each time a surge begins. Because the Random is reseeded with m_nSeed on the first update, the
 * same frame timing yields the same sequence of bars.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import glfx.param.FloatParam;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

public class GlitchEffect_ColorBar extends GlitchEffect_ContinuousBase
{
    /**
     * RGBA bytes of the mask, four per pixel, allocated on the first generateColor call at half
     * the view size and reused by later calls.
     */
    protected byte[] m_ColorData = null;
    /**
     * One-element array so it can be passed to glGenTextures; -1 means no texture exists, and
     * uploads and deletes run only while the name is positive.
     */
    protected int[] m_ColorTexture = new int[] { -1 };
    protected int m_nColorWidth;
    protected int m_nColorHeight;
    /**
     * Per-bar offset in 1..192 set by generateColor; updateDistortionParameters divides it by 512
     * to get how late in a surge the bar starts rising and how early it finishes falling.
     */
    protected int m_Possibility[] = new int[30];
    /**
     * Number of bar slots laid out by generateColor, 3 or 4; slots 1..m_EffectCount of
     * m_DistortionProgress belong to bars, slot 0 to the whole frame.
     */
    protected int m_EffectCount = 0;

    /**
     * Slot 0 lifts every pixel, and a mask pixel with nonzero alpha adds its color minus 0.50196
     * (128/255), scaled by the slot its alpha names. Alpha 8*(i+1)+1 read as a*255/8 truncates to
     * i+1; for example, i=2 stores 25, and 25/8 truncates to 3, so bar i uses slot i+1. A mask
     * channel of 128 adds nothing.
     */
    protected static final String FRAGMENT_COLOR_BAR = ""
        + "#extension GL_OES_EGL_image_external : require\n"

        + "precision highp float;\n"
        + "varying vec2 v_texCoords;\n"
        + "uniform sampler2D u_texture0;\n"

        + "uniform sampler2D u_color;\n"

        + "uniform int u_sampleCount;\n"
        + "uniform float u_totalProgress[30];\n"
        + "uniform float u_distortionProgress[30];\n"
        + "\n"

        + "void main(){\n"
        + "    vec4 color = texture2D(u_texture0, v_texCoords);\n"
        + "    color.rgb += u_distortionProgress[0];\n"
        + "\n"

        + "    vec4 colorAdjust = texture2D(u_color, v_texCoords);\n"
        + "    if ( colorAdjust.a > 0.0 ) {\n"
        + "        int index = int(colorAdjust.a * 255.0 / 8.0);\n"
        + "        color.rgb += ( colorAdjust.rgb - 0.50196 ) * u_distortionProgress[index];\n"
        + "    }\n"
        + "\n"

        + "    gl_FragColor = color;\n"
        + "}";

    public GlitchEffect_ColorBar(Map<String, Object> effectSpecs)
    {
        super(effectSpecs);
    }

    /**
     * Clears the mask and lays out 3 or 4 bars, each 16 rows high, from top to bottom with
     * randomized spacing, then uploads the mask if the texture exists. It must run after the view
     * size is known, because the buffer dimensions come from mViewWidth and mViewHeight on the
     * first call.
     */
    public void generateColor()
    {
        if ( m_ColorData == null ) {
            m_nColorWidth = mViewWidth/2;
            m_nColorHeight = mViewHeight/2;
            m_ColorData = new byte[ m_nColorWidth * m_nColorHeight * 4 ];
        }

        // Zero alpha marks every pixel outside a bar, and the shader skips those pixels.
        Arrays.fill( m_ColorData, (byte)0 );

        // The bar count and m_sampleCount stay one apart, 3 with 4 or 4 with 5, so the average
        // spacing is the mask height divided by one more than the bar count.
        int nEffectNum = m_Random.nextInt(2);
        m_EffectCount = nEffectNum + 3;
        m_sampleCount = nEffectNum + 4;
        nEffectNum = m_sampleCount;
        int nLast = -1;

        int nPos = 0;
        // For a 360-row mask and 5 spacing slots, nGap is 72, and each bar moves down 57 to 86
        // rows (0.8 to 1.2 times the gap) from the previous one.
        int nGap = m_nColorHeight/nEffectNum;
        int nHeight = 16;
        for ( int i=0; i<m_EffectCount; i++ )
        {
            float fRatio = m_Random.nextFloat()*0.4f + 0.8f;
            nPos += (int)( nGap*fRatio );
            // A bar whose 16 rows would run past the mask's bottom is not drawn.
            if ( ( nPos + nHeight ) > m_nColorHeight ) {
                continue;
            }

            // Drawn from 1..192, so its ratio to 512 stays below 0.375 and the ramp-up window
            // before the surge midpoint is never empty.
            int nOffset = m_Random.nextInt(192) + 1;
            m_Possibility[i] = nOffset;

            // Picks red, green or blue; a repeat of the previous drawn bar's choice is bumped to
            // the next color, so adjacent drawn bars always differ.
            nEffectNum = m_Random.nextInt(3);
            if ( nEffectNum == nLast ) {
                nEffectNum = (nEffectNum+1)%3;
            }
            nLast = nEffectNum;

            byte r0, g0, b0, r1, g1, b1;
            // Each color has a strong first tone and a softer second tone; the chosen channel sits
            // above 0x80 and the other two below it, so the bar pushes the frame toward that color
            // and away from the others.
            if ( 0 == nEffectNum ) { // red
                r0 = (byte)0xe0;
                g0 = (byte)0x40;
                b0 = (byte)0x40;

                r1 = (byte)0xb0;
                g1 = (byte)0x60;
                b1 = (byte)0x60;
            } else if ( 1 == nEffectNum ) { // green
                r0 = (byte)0x40;
                g0 = (byte)0xe0;
                b0 = (byte)0x40;

                r1 = (byte)0x60;
                g1 = (byte)0xb0;
                b1 = (byte)0x60;
            } else { // blue
                r0 = (byte)0x40;
                g0 = (byte)0x40;
                b0 = (byte)0xe0;

                r1 = (byte)0x60;
                g1 = (byte)0x60;
                b1 = (byte)0xb0;
            }

            // Reused here as the pattern choice, where 0 fills solid and 1 draws diagonal stripes;
            // nMethod separately chooses one segment or two per row.
            nEffectNum = m_Random.nextInt(2);
            int nMethod = m_Random.nextInt(2);
            // Encodes the bar's slot for the shader, so bar 0 gets 9 and bar 3 gets 33; the +1
            // makes a*255/8 land above i+1 before truncation.
            byte nAlpha = (byte)( 8*(i+1) + 1 );
            if ( nMethod > 0 ) {
                // Single segment: its width comes from GlfxUtils.mulAddDivide, and its start is
                // drawn from [q, 3q), where q is a quarter of the leftover width, which keeps at
                // least q columns free on each side.
                int nHalfWidth = GlfxUtils.mulAddDivide( m_nColorWidth, 5, m_Random.nextInt(m_nColorWidth*8), 16 );

                nOffset = ( m_nColorWidth - nHalfWidth )/4;
                int nStart = m_Random.nextInt(nOffset*2) + nOffset;

                if ( 0 == nEffectNum ) {
                    for ( int y=nPos; y<( nPos + nHeight ); y++ )
                    {
                        nOffset = y*m_nColorWidth + nStart;
                        for ( int x=0; x<nHalfWidth; x++,nOffset++ )
                        {
                            m_ColorData[ 4*nOffset ] = r0;
                            m_ColorData[ 4*nOffset + 1 ] = g0;
                            m_ColorData[ 4*nOffset + 2 ] = b0;
                            m_ColorData[ 4*nOffset + 3 ] = nAlpha;
                        }
                    }
                } else {
                    for ( int y=nPos; y<( nPos + nHeight ); y++ )
                    {
                        nOffset = y*m_nColorWidth + nStart;
                        for ( int x=0; x<nHalfWidth; x++,nOffset++ )
                        {
                            // (x + y) % 6 shifts by one each row, giving diagonal stripes: values
                            // 0 and 1 take the first tone, 3 and 4 neutral gray, and 2 and 5 the
                            // second tone.
                            int nSwitch = ( x + y )%6;
                            if ( ( 0 == nSwitch ) || ( 1 == nSwitch ) ) {
                                m_ColorData[ 4*nOffset ] = r0;
                                m_ColorData[ 4*nOffset + 1 ] = g0;
                                m_ColorData[ 4*nOffset + 2 ] = b0;
                            } else if ( ( 3 == nSwitch ) || ( 4 == nSwitch ) ) {
                                // ~127 stores byte 0x80 (128), which the shader maps to no change,
                                // so these stripe pixels carry only the alpha tag.
                                m_ColorData[ 4*nOffset ] = m_ColorData[ 4*nOffset + 1 ] = m_ColorData[ 4*nOffset + 2 ] = ~127;
                            } else {
                                m_ColorData[ 4*nOffset ] = r1;
                                m_ColorData[ 4*nOffset + 1 ] = g1;
                                m_ColorData[ 4*nOffset + 2 ] = b1;
                            }

                            m_ColorData[ 4*nOffset + 3 ] = nAlpha;
                        }
                    }
                }
            } else {
                // Two segments of equal width nWidth in [w/8, 3w/8). nOffset1 first holds the gap
                // between the segments, then nOffset0, the left margin, is drawn from the
                // remaining width, and nOffset1 becomes the second segment's start. For w=320 with
                // draw 320: nWidth is 80, the gap range is [26,104) (say 52), the margin range is
                // [27,81) (say 40), and the second start is 172, so the segments cover columns
                // 40-119 and 172-251.
                int nWidth = ( m_Random.nextInt(m_nColorWidth*2) + m_nColorWidth )/8;

                int nGapIn = ( m_nColorWidth - nWidth*2 )/6;
                int nOffset1 = m_Random.nextInt(nGapIn*3) + nGapIn;

                nGapIn = ( m_nColorWidth - nWidth*2 - nOffset1 )/4;
                int nOffset0 = m_Random.nextInt(nGapIn*2) + nGapIn;

                nOffset1 += nOffset0 + nWidth;

                if ( 0 == nEffectNum ) {
                    for ( int y=nPos; y<( nPos + nHeight ); y++ )
                    {
                        int nPos0 = y*m_nColorWidth + nOffset0;
                        int nPos1 = y*m_nColorWidth + nOffset1;

                        for ( int x=0; x<nWidth; x++,nPos0++,nPos1++ )
                        {
                            m_ColorData[ 4*nPos0 ] = r0;
                            m_ColorData[ 4*nPos0 + 1 ] = g0;
                            m_ColorData[ 4*nPos0 + 2 ] = b0;
                            m_ColorData[ 4*nPos0 + 3 ] = nAlpha;

                            m_ColorData[ 4*nPos1 ] = r0;
                            m_ColorData[ 4*nPos1 + 1 ] = g0;
                            m_ColorData[ 4*nPos1 + 2 ] = b0;
                            m_ColorData[ 4*nPos1 + 3 ] = nAlpha;
                        }
                    }
                } else {
                    for ( int y=nPos; y<( nPos + nHeight ); y++ )
                    {
                        int nPos0 = y*m_nColorWidth + nOffset0;
                        int nPos1 = y*m_nColorWidth + nOffset1;

                        for ( int x=0; x<nWidth; x++,nPos0++,nPos1++ )
                        {
                            int nSwitch = ( x + y )%6;
                            if ( ( 0 == nSwitch ) || ( 1 == nSwitch ) ) {
                                m_ColorData[ 4*nPos0 ] = r0;
                                m_ColorData[ 4*nPos0 + 1 ] = g0;
                                m_ColorData[ 4*nPos0 + 2 ] = b0;

                                m_ColorData[ 4*nPos1 ] = r0;
                                m_ColorData[ 4*nPos1 + 1 ] = g0;
                                m_ColorData[ 4*nPos1 + 2 ] = b0;
                            } else if ( ( 3 == nSwitch ) || ( 4 == nSwitch ) ) {
                                m_ColorData[ 4*nPos0 ] = m_ColorData[ 4*nPos0 + 1 ] = m_ColorData[ 4*nPos0 + 2 ] = ~127;

                                m_ColorData[ 4*nPos1 ] = m_ColorData[ 4*nPos1 + 1 ] = m_ColorData[ 4*nPos1 + 2 ] = ~127;
                            } else {
                                m_ColorData[ 4*nPos0 ] = r1;
                                m_ColorData[ 4*nPos0 + 1 ] = g1;
                                m_ColorData[ 4*nPos0 + 2 ] = b1;

                                m_ColorData[ 4*nPos1 ] = r1;
                                m_ColorData[ 4*nPos1 + 1 ] = g1;
                                m_ColorData[ 4*nPos1 + 2 ] = b1;
                            }

                            m_ColorData[ 4*nPos0 + 3 ] = nAlpha;
                            m_ColorData[ 4*nPos1 + 3 ] = nAlpha;
                        }
                    }
                }
            }
        }

        // Uploads only once initGLResources has created the texture. Nearest filtering keeps alpha
        // tags from blending between bars or with empty pixels, which would change the slot the
        // shader reads.
        if ( m_ColorTexture[0] > 0 ) {
            GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, m_ColorTexture[0] );
            GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, 0,
                                 GLES20.GL_RGBA,
                                 m_nColorWidth, m_nColorHeight,
                                 0,
                                 GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                                 ByteBuffer.wrap(m_ColorData) );

            GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
            GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
            GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST );
            GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST );
        }
    }

    @Override
    public String getFragmentShaderCode()
    {
        return FRAGMENT_COLOR_BAR;
    }

    @Override
    public int getMaxSampleCount( boolean bUseFullResolution )
    {
        return 1;
    }

    /**
     * Sets the surge timing and easing used by updateDistortionParameters; this must follow
     * super.init(), which resets the ease bounds and creates the Random that m_nSeed later
     * reseeds.
     */
    @Override
    public void init()
    {
        super.init();

        m_lSurgeBase = 800000L;
        m_lSurgeGap = 400000L;
        m_fSurgeRatioBase = 0.15f;
        m_easeBound1 = 0.2f;
        m_easeBound2 = 0.8f;
        m_easeFunction1 = new EaseFunction.CubicEaseOut();
        m_easeFunction2 = new EaseFunction.ReversedEaseFunction(new EaseFunction.CubicEaseOut());
        m_nSeed = 6300;
    }

    @Override
    public void initGLResources()
    {
        super.initGLResources();
        GLES20.glGenTextures( 1, m_ColorTexture, 0 );

        // Fill the new texture at once so it is complete before the next surge: the current mask
        // if one exists, or a single transparent pixel that the shader leaves untouched.
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, m_ColorTexture[0] );
        if ( m_ColorData != null ) {
            GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, m_nColorWidth, m_nColorHeight, 0,
                                 GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(m_ColorData) );
        } else {
            GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1, 1, 0,
                                 GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(new byte[4]) );
        }
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST );
    }

    /**
     * Called at each switch into a surge, so every surge gets a freshly generated mask.
     */
    @Override
    public void initParametersForSurge()
    {
        super.initParametersForSurge();
        generateColor();
    }

    /**
     * Resetting the name to -1 makes generateColor and any later release skip the deleted texture.
     */
    @Override
    public void releaseGLResources()
    {
        super.releaseGLResources();
        if ( m_ColorTexture[0] > 0 ) {
            GLES20.glDeleteTextures(1, m_ColorTexture, 0);
            m_ColorTexture[0] = -1;
        }
    }

    /**
     * Keeps its own timer instead of calling the base version: on the first call it reseeds and
     * places the timer, each frame it writes a global flicker into slot 0 and one strength per bar
     * into slots 1..m_EffectCount, and it then advances the timer by one frame.
     */
    @Override
    public void updateDistortionParameters( long nCurrentTime, long nEffectStartTime, long nEffectEndTime, long nFrameDuration, float fEffectMinIn, float fEffectMaxIn )
    {
        DistortionEffect_SinglePlane.FrameProgress frameProgress = getFrameProgress( nCurrentTime, nEffectStartTime, nEffectEndTime, nFrameDuration, nEffectEndTime-nEffectStartTime );
        float fProgress = frameProgress.m_fStartProgress;

        if ( !m_bInitialized ) {
            m_Random.setSeed(m_nSeed);

            float fFrequency = ((FloatParam)mGLFX.getParameter("IDS_Vi_Param_Frequency_Name")).value;
            // Adding 0.001 keeps the divisor nonzero; frequency 1 turns a 400000 gap into 399600
            // and frequency 2 into 199900, truncated to long by the compound assignment.
            m_lSurgeGap /= ( fFrequency + 0.001f );

            // The first stage is a non-surge lasting half a gap.
            m_lStageDuration = m_lSurgeGap/2;
            m_lCurrentStageTime = 0;
            m_bInSurge = false;
            initParameters();

            m_bInitialized = true;
        }

        if ( m_bInSurge ) {
            long nTime = m_lCurrentStageTime - nFrameDuration;
            if ( nTime < 0 ) {
                nTime = 0;
            }
            // Fraction of the surge already elapsed at the start of this frame, clamped at 0.
            float fRatio0 = (float)nTime/m_lStageDuration;

            m_TotalProgress[0] = fProgress;
            // Slot 0 brightens the whole frame by 60-100% of m_fSurgeRatioBase, redrawn every
            // frame to flicker.
            m_DistortionProgress[0] = ( 0.6f + 0.4f*m_Random.nextFloat() )*m_fSurgeRatioBase;

            for ( int i=0; i<m_EffectCount; i++ ) {
                // Each bar holds its eased start value until fPeriod, ramps up with
                // m_easeFunction1 until 0.5, ramps down with m_easeFunction2 until 1 - fPeriod,
                // then holds its eased end value. For example, offset 128 gives fPeriod 0.25, and
                // at fRatio0 0.375 the step ratio is (0.375 - 0.25)/0.25 = 0.5.
                float fPeriod = m_Possibility[i]/512.f;
                float fPeriodOut = 1 - fPeriod;
                float fDistortionProgress = 1.0f;

                if ( fRatio0 < fPeriod ) {
                    float fMin = m_fSurgeRatioBase;
                    float fMax = 1.0f;
                    float easeValue = m_easeFunction1.getEasedValue( 0 );
                    fDistortionProgress = GlfxUtils.scaleOffset( fMax, fMin, easeValue, fMin );
                } else if ( fRatio0 > fPeriodOut ) {
                    float fMin = m_fSurgeRatioBase;
                    float fMax = 1.0f;
                    float easeValue = m_easeFunction2.getEasedValue( 1.0f );
                    fDistortionProgress = GlfxUtils.scaleOffset( fMax, fMin, easeValue, fMin );
                } else if ( fRatio0 < 0.5 ) {
                    float fStepRatio = ( fRatio0 - fPeriod )/( 0.5f - fPeriod );

                    float fMin = m_fSurgeRatioBase;
                    float fMax = 1.0f;
                    float easeValue = m_easeFunction1.getEasedValue( fStepRatio );
                    fDistortionProgress = GlfxUtils.scaleOffset( fMax, fMin, easeValue, fMin );
                } else {
                    float fStepRatio = ( fRatio0 - 0.5f )/( fPeriodOut - 0.5f );

                    float fMin = m_fSurgeRatioBase;
                    float fMax = 1.0f;
                    float easeValue = m_easeFunction2.getEasedValue( fStepRatio );
                    fDistortionProgress = GlfxUtils.scaleOffset( fMax, fMin, easeValue, fMin );
                }

                // Bar i writes slot i+1, matching its alpha tag 8*(i+1)+1, and a random 0.6-1.0
                // factor adds per-frame flicker.
                m_DistortionProgress[i+1] = ( 0.6f + 0.4f*m_Random.nextFloat() )*fDistortionProgress;
            }
        } else {
            // Between surges every slot is zero, so the shader leaves the frame unchanged.
            m_TotalProgress[0] = fProgress;
            m_DistortionProgress[0] = 0.f;

            for ( int i=0; i<m_EffectCount; i++ ) {
                m_DistortionProgress[i+1] = 0.f;
            }
        }

        // Adds one frame's time, and leftover time carries into the next stage; surges last
        // m_lSurgeBase and gaps last m_lSurgeGap, with at most one switch per frame.
        m_lCurrentStageTime += nFrameDuration;
        if ( m_lCurrentStageTime >= m_lStageDuration ) {
            m_lCurrentStageTime -= m_lStageDuration;
            if ( m_bInSurge ) {
                m_lStageDuration = m_lSurgeGap;
                m_bInSurge = false;
                initParametersForNonSurge();
            } else {
                m_lStageDuration = m_lSurgeBase;
                m_bInSurge = true;
                initParametersForSurge();
            }
        }
    }

    @Override
    public void updateUniforms()
    {
        super.updateUniforms();
        // Binds the mask after the base uniforms so the shader's u_color sampler reads the current
        // bars.
        attach2DTex( mProgramObject, "u_color", m_ColorTexture[0] );
    }
}
