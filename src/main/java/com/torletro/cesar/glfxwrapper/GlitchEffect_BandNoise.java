/*
 * Fills the disturbance buffer with random per-pixel brightness grouped into horizontal bands,
 * then uploads it as a repeating, linearly filtered RGBA texture. Each band has its own base level
 * between 0.3 and 0.7, and pixels scatter up to 0.25 around it. Near the end of a band the level
 * steps halfway toward the next band's level before jumping to it. init sets a negative shift step
 * and a fixed seed after the inherited setup.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.util.Map;

public class GlitchEffect_BandNoise extends GlitchEffect_LineNoise
{
    public GlitchEffect_BandNoise(Map<String, Object> args)
    {
        super(args);
    }

    @Override
    public void generateDisturbance()
    {
        // Rows of noise grouped into bands whose base brightness moves between random levels
        float pixelValueMiddle;
        float pixelValueEnd = 0.5f;
        int bandSpace = mDisturbanceDataHeight/8;
        if ( bandSpace == 0 )
            bandSpace = 1;
        int bandRange = mDisturbanceDataHeight/8;
        // The first band spans bandSpace to 2*bandSpace-1 rows; for example, a height of 64 gives
        // bandSpace 8 and 8 to 15 rows. pixelStepOverflow counts the rows left after the current
        // band.
        int pixelStep = bandSpace + m_Random.nextInt(bandRange);
        int pixelStepOverflow = mDisturbanceDataHeight - pixelStep;
        // The first band's level is kept in pixelValueStart so the last band can return to it.
        float pixelValueStart = pixelValueMiddle = m_Random.nextFloat() * 0.4f + 0.3f;
        for ( int j = 0; j < mDisturbanceDataHeight; ++j ) {
            int IndexLineBegin = j*mDisturbanceDataWidth;
            for ( int i = 0; i < mDisturbanceDataWidth; ++i, ++IndexLineBegin ) {
                // Each pixel is its band level plus or minus 0.25, clamped to [0,1] and scaled to
                // 0..255. Only the first byte of each RGBA pixel is written; the other three keep
                // what the buffer already held.
                float pixelLevel = m_Random.nextFloat() * 0.5f - 0.25f + pixelValueMiddle;
                if ( pixelLevel < 0.0f )
                    pixelLevel = 0.0f;
                else if ( pixelLevel > 1.0f )
                    pixelLevel = 1.0f;
                byte pixelValue = (byte) (int) (pixelLevel * 255.0f);
                m_DisturbanceData[IndexLineBegin*4] = pixelValue;
            }

            // The decrement runs after a row is drawn, so reaching 2 switches the band's last two
            // rows to the midpoint level. The next level must differ by at least 0.1, or on the
            // last band it is the start level.
            if ( 2 == --pixelStep ) {
                if ( pixelStepOverflow > 0 ) {
                    do {
                        pixelValueEnd = m_Random.nextFloat() * 0.4f + 0.3f;
                    } while ( Math.abs(pixelValueMiddle-pixelValueEnd) < 0.1f );
                } else {
                    pixelValueEnd = pixelValueStart;
                }
                pixelValueMiddle = (pixelValueMiddle + pixelValueEnd)/2;
            } else if ( 0 == pixelStep ) {
                // Leftover rows fewer than half a bandSpace are folded into the new band, and
                // overflow is set to 0. That makes the following band end the final one, whose
                // closing rows lead back to the start level.
                if ( pixelStepOverflow > 0   ) {
                    pixelStep = bandSpace + m_Random.nextInt(bandRange);
                    pixelValueMiddle = pixelValueEnd;
                    pixelStepOverflow -= pixelStep;
                    if ( pixelStepOverflow < bandSpace/2 ) {
                        pixelStep += pixelStepOverflow;
                        pixelStepOverflow = 0;
                    }
                }
            }
        }

        // A texture name of 0 means none was generated, so the upload is skipped. The calls need a
        // current GL context on this thread.
        if ( m_DisturbanceTexture[0] > 0 ) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_DisturbanceTexture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mDisturbanceDataWidth, mDisturbanceDataHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(m_DisturbanceData));
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        }
    }

    @Override
    public void init()
    {
        super.init();

        m_fDisturbanceShiftStep = -0.02f;

        m_nSeed = 0x1D66;
    }
}
