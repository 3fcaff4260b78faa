/*
 * Drives a repeating cycle of quiet gaps and surges for glitch effects, turning each frame's time
 * into per-sample progress and distortion-strength arrays for the shader.
 * updateDistortionParameters seeds the Random and places the timer on first use, detects seeks
 * from jumps in frame time, fills m_TotalProgress and m_DistortionProgress, then advances the
 * timer. decideStage performs the stage switches and calls the surge and non-surge hooks.
 * Subclasses must set m_nSeed, both durations, m_fSurgeRatioBase and both ease functions in init
 * after calling super.init().
 */
package com.torletro.cesar.glfxwrapper;

import glfx.param.FloatParam;

import java.util.Map;
import java.util.Random;

public abstract class GlitchEffect_ContinuousBase extends DistortionEffect_SinglePlane
{
    private static final boolean DEBUG_LOG = false;
    private static final String TAG = "GlitchEffect_ContinuousBase";

    protected Random m_Random;
    protected boolean m_bInitialized;
    protected boolean m_bInSurge;
    protected long m_lCurrentStageTime;
    protected long m_lLastProcessingTime;
    protected long m_lStageDuration;
    protected long m_lSurgeBase;
    protected long m_lSurgeGap;
    protected float m_fSurgeRatioBase;
    protected EaseFunction m_easeFunction1;
    protected EaseFunction m_easeFunction2;
    protected float m_easeBound1;
    protected float m_easeBound2;
    protected int m_nSeed;

    public GlitchEffect_ContinuousBase(Map<String, Object> effectSpecs)
    {
        super(effectSpecs);
    }

    private void debugMsg( String strMessage, Object... params )
    {
    }

    /**
     * Steps through as many stage ends as the elapsed time covers, alternating between gap
     * (m_lSurgeGap) and surge (m_lSurgeBase), and calls a hook only for the stage where the time
     * lands. For example, with gap 200000, surge 800000 and 1100000 elapsed from a 100000 half
     * gap, it passes the half gap, a surge and a full gap without hooks, then enters a surge with
     * 0 elapsed and calls initParametersForSurge.
     */
    private void decideStage()
    {
        while ( m_lCurrentStageTime >= m_lStageDuration )
        {
            m_lCurrentStageTime -= m_lStageDuration;
            if ( m_bInSurge ) {
                m_lStageDuration = m_lSurgeGap;
                m_bInSurge = false;
                if ( m_lCurrentStageTime < m_lStageDuration )
                    initParametersForNonSurge();
            } else {
                m_lStageDuration = m_lSurgeBase;
                m_bInSurge = true;
                if ( m_lCurrentStageTime < m_lStageDuration )
                    initParametersForSurge();
            }
        }
    }

    /**
     * Clearing m_bInitialized makes the next update reseed the Random and re-place the timer; the
     * 0.5 bounds give an ease-in over the first half of a surge and an ease-out over the second
     * unless a subclass changes them.
     */
    @Override
    public void init()
    {
        super.init();

        m_bInitialized = false;
        m_easeBound1 = 0.5f;
        m_easeBound2 = 0.5f;
        m_Random = new Random();
    }

    public void initParameters()
    {
    }

    public void initParametersForNonSurge()
    {
    }

    public void initParametersForSurge()
    {
    }

    @Override
    public void updateDistortionParameters( long nCurrentTime, long nEffectStartTime, long nEffectEndTime, long nFrameDuration, float fEffectMinIn, float fEffectMaxIn )
    {
        debugMsg( "updateDistortionParameters(), curr %d, start %d, end %d", nCurrentTime, nEffectStartTime, nEffectEndTime );
        DistortionEffect_SinglePlane.FrameProgress frameProgress = getFrameProgress( nCurrentTime, nEffectStartTime, nEffectEndTime, nFrameDuration, nEffectEndTime-nEffectStartTime );
        float fFrameStartProgress = frameProgress.m_fStartProgress;
        float fFrameStopProgress = frameProgress.m_fStopProgress;
        m_sampleCount = getSampleCount( fFrameStartProgress, fFrameStopProgress, frameProgress.m_fFrameDurationToProgressRatio );

        if ( !m_bInitialized ) {
            debugMsg( "updateDistortionParameters(), initial" );

            m_Random.setSeed(m_nSeed);

            float fFrequency = ((FloatParam)mGLFX.getParameter("IDS_Vi_Param_Frequency_Name")).value;
            if ( fFrequency > 0 ) {
                // Higher frequency shortens the gap, while zero or negative frequency leaves it
                // unchanged.
                m_lSurgeGap = (long)( m_lSurgeGap/fFrequency );
            }

            // initial stages.
            m_lStageDuration = m_lSurgeGap/2;
            // Starting from the time elapsed since the effect began lets decideStage replay
            // earlier stages, so starting mid-effect lands on the stage that continuous play would
            // reach.
            m_lCurrentStageTime = nCurrentTime - nEffectStartTime;
            m_bInSurge = false;

            decideStage();
            initParameters();

            m_bInitialized = true;
        } else {
            long nTimeDiff = nCurrentTime - m_lLastProcessingTime;

            // Time that does not advance, or that jumps by more than a frame plus 1000, counts as
            // a seek, and the stage is recomputed from the effect start; the Random is not
            // reseeded and initParameters is not rerun.
            if ( ( nTimeDiff <= 0 ) || ( nTimeDiff > ( nFrameDuration + 1000) ) ) {
                debugMsg( "updateDistortionParameters(), seek for diff %d", nTimeDiff );

                // seek happened.
                m_lStageDuration = m_lSurgeGap/2;
                m_lCurrentStageTime = nCurrentTime - nEffectStartTime;
                m_bInSurge = false;

                decideStage();
            }
        }

        m_lLastProcessingTime = nCurrentTime;

        // assign progress.
        float fFrameProgressInterval = 1.0f/m_sampleCount;

        if ( m_bInSurge ) {
            debugMsg( "updateDistortionParameters(), in surge" );
            long nFrameStartTime = m_lCurrentStageTime - nFrameDuration;
            if ( nFrameStartTime < 0 ) {
                nFrameStartTime = 0;
            }
            float fFrameStartTimeRatio = (float)nFrameStartTime/m_lStageDuration;
            float fFrameEndTimeRatio = (float)m_lCurrentStageTime/m_lStageDuration;

            float fSampleProgressRatio = fFrameProgressInterval;
            // Sample ratios run from 1/n to 1, so the last sample matches the frame end; for
            // example, 4 samples use 0.25, 0.5, 0.75 and 1.0.
            for ( int i=0; i<m_sampleCount; i++, fSampleProgressRatio+=fFrameProgressInterval ) {
                float fProgress = GlfxUtils.scaleOffset( fFrameStopProgress, fFrameStartProgress, fSampleProgressRatio, fFrameStartProgress );
                m_TotalProgress[i] = fProgress;

                float fTimeRatio = GlfxUtils.scaleOffset( fFrameEndTimeRatio, fFrameStartTimeRatio, fSampleProgressRatio, fFrameStartTimeRatio );
                float fDistortionProgress = 1.0f;
                // Below easeBound1 the time is renormalized to 0..1 for the ease-in, and above
                // easeBound2 likewise for the ease-out; between the bounds the strength stays 1.
                if ( fTimeRatio < m_easeBound1 ) {
                    float fMin = m_fSurgeRatioBase;
                    float fMax = 1.0f;
                    float easeValue = m_easeFunction1.getEasedValue( fTimeRatio/m_easeBound1 );
                    fDistortionProgress = GlfxUtils.scaleOffset( fMax, fMin, easeValue, fMin );
                } else if ( fTimeRatio > m_easeBound2 ) {
                    float fMin = m_fSurgeRatioBase;
                    float fMax = 1.0f;
                    float easeValue = m_easeFunction2.getEasedValue( (fTimeRatio-m_easeBound2)/(1-m_easeBound2) );
                    fDistortionProgress = GlfxUtils.scaleOffset( fMax, fMin, easeValue, fMin );
                }

                m_DistortionProgress[i] = fDistortionProgress;
            }
        } else {
            debugMsg( "updateDistortionParameters(), in gap" );
            // During a gap, strength rises linearly across the frame's samples up to a random
            // fraction of m_fSurgeRatioBase.
            float fDistortionProgress0 = m_fSurgeRatioBase*m_Random.nextFloat();

            float fSampleProgressRatio = fFrameProgressInterval;
            for ( int i=0; i<m_sampleCount; i++, fSampleProgressRatio+=fFrameProgressInterval ) {
                float fProgress = GlfxUtils.scaleOffset( fFrameStopProgress, fFrameStartProgress, fSampleProgressRatio, fFrameStartProgress );
                m_TotalProgress[i] = fProgress;
                m_DistortionProgress[i] = fDistortionProgress0*fSampleProgressRatio;
            }
        }

        // increase timer and check state.
        m_lCurrentStageTime += nFrameDuration;
        decideStage();

        // Hook for subclasses, given the time elapsed since the effect start and the progress at
        // the frame's end.
        updateParameters( nCurrentTime - nEffectStartTime, fFrameStopProgress );
    }

    public void updateParameters( long nOffset, float fProgress )
    {
    }
}
