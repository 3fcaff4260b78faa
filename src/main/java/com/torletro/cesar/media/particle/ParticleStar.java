/*
 * Models one twinkling star particle that cycles through fade-in, bright and fade-out phases while
 * it spins. The constructor draws a random size, spin speed, angle and phase lengths from the
 * factory's template data, then applies key frames at progress zero. Each updateParticle call
 * advances the phase countdowns by the time since the last call, folds the alpha factor into the
 * inherited fade rate and turns the star. The m_Org fields keep the drawn values that key frames
 * rescale from.
 */
package com.torletro.cesar.media.particle;

import android.util.Log;

import java.util.Random;

public class ParticleStar extends Particle {
    private static final String  TAG                = "ParticleStar";
    private static final boolean DEBUG_LOG          = false;
    private static final boolean DEBUG_UPDATE       = false;

    /**
     * updateParticle cycles through these phases in order, FadeIn, Bright, FadeOut, then back to
     * FadeIn.
     */
    private enum StarState {
        FadeIn, Bright, FadeOut
    }

    private ParticleStarFactory  m_Factory;

    private boolean              m_bAttachedEmitter;
    private boolean              m_bFullFrame;

    /**
     * Milliseconds left in the Bright phase; m_lOrgBrightTime is the full length it restarts from.
     */
    private long                 m_lBrightTime;
    private long                 m_lOrgBrightTime;
    /**
     * Milliseconds left in the current fade; it counts down in both FadeIn and FadeOut.
     */
    private long                 m_lFadeTime;
    private long                 m_lOrgFadeTime;
    private float                m_fRadianSpeed; // convert by second
    private float                m_fOrgRadianSpeed;
    private float                m_fOrgSize;
    private int                  m_nOrgColorValue;
    private StarState            m_CurrentState;

    public ParticleStar(ParticleStarFactory factory, int index, long startTime, int totalSourceCount, int animationIndex, Random random) {
        super(index, factory, startTime, totalSourceCount, animationIndex, random);

        m_Factory = factory;
        m_ParticleType = ParticleType.Star;

        ParticleStarFactory.ParticleStarTemplateData data = (ParticleStarFactory.ParticleStarTemplateData) m_Factory.getParticleTemplateData();

        m_InitPos = m_Factory.getRandomPosition(index);
        m_CurrentPos = new Geometry.Point(m_InitPos);
        // Variation only enlarges: with size 10, variation 20 and a random draw of 0.5, the width
        // is 10 * 1.1 = 11.
        m_fOrgSize = m_fSizeWidth = data.m_Size * (1.0f + (random.nextFloat() * m_Factory.getSizeVariation() / 100));
        m_fSizeHeight = 0.f;
        m_nOrgColorValue = m_nColorValue;

        m_fRadianSpeed = data.m_RadianSpeed * (1.0f + (random.nextFloat() * data.m_RadianSpeedVariation / 100));
        m_fOrgRadianSpeed = m_fRadianSpeed;

        m_lOrgBrightTime = data.m_BrightTime;
        if (m_lOrgBrightTime > 0) {
            // The compound assignment truncates the scaled value back to whole milliseconds.
            m_lOrgBrightTime *= (1.0f + (random.nextFloat() * data.m_BrightTimeVariation / 100));
        }

        m_lOrgFadeTime = data.m_FadeTime;
        if (m_lOrgFadeTime > 0) {
            m_lOrgFadeTime *= (1.0f + (random.nextFloat() * data.m_FadeTimeVariation / 100));
        }

        // With no bright time set, the bright phase fills the life left after one fade in and one
        // fade out: a life of 3000 with a fade of 500 gives 2000.
        if (m_lOrgBrightTime <= 0 && m_lOrgFadeTime > 0) {
            m_lOrgBrightTime = m_lLife - m_lOrgFadeTime * 2;
        }

        // With a fade time set, the star starts in FadeIn with the whole fade ahead, so its first
        // alpha factor is zero.
        m_lBrightTime = 0;
        m_lFadeTime = m_lOrgFadeTime;
        m_CurrentState = StarState.FadeIn;

        m_fRotateAngle = data.m_Angle * (1.0f + (random.nextFloat() * data.m_AngleVariation / 100));

        m_bAttachedEmitter = data.m_AttachedEmitter;

        updateKeyFrames(0.f);

        debugLog("ParticleStar, life %d, start time %d, blink time(%d, %d), color 0x%08x", m_lLife, m_lStartTime,
                m_lOrgBrightTime, m_lOrgFadeTime, m_nColorValue);
        debugLog("              source index %d, animation count %d, animation duration %d", m_nSourceIndex, m_nTotalAnimationCount, m_lAnimationDuration);
        debugLog("              animation loop %b, animation TailStillType %d", m_AnimationLoop, m_AnimationTailStillType);
        debugLog("              size %f, position (%f, %f, %f), angle %f, radian speed %f", m_fSizeWidth, m_CurrentPos.x, m_CurrentPos.y, m_CurrentPos.z, m_fRotateAngle,
                m_fRadianSpeed);
        debugLog("              Attached emitter %b, full frame %b", m_bAttachedEmitter, m_bFullFrame);
    }

    private String tagString() {
        // The hash code tells apart log lines from different star instances.
        return TAG + " [" + this.hashCode() + "] ";
    }

    @Override
    protected void debugError(String format, Object... args) {
        String message = String.format(format, args);
        Log.e(tagString(), message);
    }

    @Override
    protected void debugLog(String format, Object... args) {
        if (DEBUG_LOG) {
            String message = String.format(format, args);
            Log.i(tagString(), message);
        }
    }

    @Override
    protected void debugUpdate(String format, Object... args) {
        if (DEBUG_UPDATE) {
            String message = String.format(format, args);
            Log.i(tagString(), message);
        }
    }

    @Override
    public void loadStateFrom(Particle other) {
        super.loadStateFrom(other);
        // The cast throws unless other is a ParticleStar; m_Factory is not copied, so this star
        // keeps its own factory.
        ParticleStar particle = (ParticleStar) other;

        m_lBrightTime = particle.m_lBrightTime;
        m_lOrgBrightTime = particle.m_lOrgBrightTime;
        m_lFadeTime = particle.m_lFadeTime;
        m_lOrgFadeTime = particle.m_lOrgFadeTime;
        m_fRadianSpeed = particle.m_fRadianSpeed;
        m_fOrgRadianSpeed = particle.m_fOrgRadianSpeed;
        m_bAttachedEmitter = particle.m_bAttachedEmitter;
        m_bFullFrame = particle.m_bFullFrame;
        m_fOrgSize = particle.m_fOrgSize;
        m_nOrgColorValue = particle.m_nOrgColorValue;
        m_CurrentState = particle.m_CurrentState;
        m_nOrgColorValue = particle.m_nOrgColorValue;
    }

    @Override
    protected void updateKeyFrames(float baseProgress) {
        // Runs only for a positive original life with factory key frames enabled; otherwise the
        // constructor values stay.
        if (m_lOrigLife > 0 && m_Factory.isParticleKeyFrameEnabled()) {
            // Colour is taken from the original colour, so repeated calls do not compound, while
            // angle and bright time pass their current values.
            m_nColorValue = m_Factory.getColor(baseProgress, m_nOrgColorValue);
            m_fRotateAngle = m_Factory.getAngle(baseProgress, m_fRotateAngle);
            float sizeScale = m_Factory.getSizeScale(baseProgress, 1.0f);
            m_fSizeWidth = m_fOrgSize * sizeScale * m_fSizeRatio;
            m_fSizeHeight = 0.0f;
            m_lOrgBrightTime = m_Factory.getBrightTime(baseProgress, m_lOrgBrightTime);
            float radianSpeedScale = m_Factory.getRadianSpeedScale(baseProgress, 1.0f);
            // The scale multiplies the original speed, so repeated calls do not build on each other.
            m_fRadianSpeed = m_fOrgRadianSpeed * radianSpeedScale;
        }
    }

    @Override
    protected void updateParticle(long elapsedTime) {
        long delta = elapsedTime - m_lElapsedTime;
        float fadeRate = 1f;

        // With both durations zero the star never blinks and fadeRate stays 1.
        if (m_lOrgBrightTime != 0 || m_lOrgFadeTime != 0) {
            if (StarState.FadeIn == m_CurrentState) {
                // In, change alpha
                if (m_lFadeTime >= 0 && m_lOrgFadeTime > 0) {
                    // Computed before delta is subtracted, rising from 0 toward 1: a fade of 500
                    // with 200 left gives 0.6.
                    fadeRate = (float) (m_lOrgFadeTime - m_lFadeTime) / m_lOrgFadeTime;
                    m_lFadeTime -= delta;
                }

                if (m_lFadeTime <= 0) {
                    m_CurrentState = StarState.Bright;
                    // m_lFadeTime is zero or negative here, so any overshoot is taken off the
                    // bright phase, keeping the cycle's timing.
                    m_lBrightTime = m_lOrgBrightTime + m_lFadeTime;
                }

                debugUpdate("Update at %d, progress %f, fadeIn state (%d of %d), fade rate %f", elapsedTime, m_fCurrentProgress, m_lFadeTime, m_lOrgFadeTime, fadeRate);
            } else if (StarState.Bright == m_CurrentState) {
                // Full
                if (m_lOrgBrightTime > 0) {
                    // Only a positive bright time counts down; otherwise the star stays Bright at
                    // full alpha.
                    m_lBrightTime -= delta;

                    if (m_lBrightTime <= 0) {
                        m_CurrentState = StarState.FadeOut;
                        m_lFadeTime = m_lOrgFadeTime + m_lBrightTime;
                    }
                }
                debugUpdate("Update at %d, progress %f, bright state (%d of %d), fade rate %f", elapsedTime, m_fCurrentProgress, m_lBrightTime, m_lOrgBrightTime, fadeRate);
            } else if (StarState.FadeOut == m_CurrentState) {
                // Out, change alpha
                if (m_lFadeTime >= 0 && m_lOrgFadeTime > 0) {
                    // Falls from 1 toward 0 as the fade runs out, mirroring the fade-in ratio.
                    fadeRate = (float) m_lFadeTime / m_lOrgFadeTime;
                    m_lFadeTime -= delta;
                }

                if (m_lFadeTime <= 0) {
                    m_CurrentState = StarState.FadeIn;
                    // The overshoot carries into the next fade-in, so the blink period does not
                    // drift with frame length.
                    m_lFadeTime = m_lOrgFadeTime + m_lFadeTime;
                }

                debugUpdate("Update at %d, progress %f, fadeout state (%d of %d), fade rate %f", elapsedTime, m_fCurrentProgress, m_lFadeTime, m_lOrgFadeTime, fadeRate);
            } else {
                debugUpdate("Update at %d, progress %f, unknown state (%d, %d)", elapsedTime, m_fCurrentProgress, m_lBrightTime, m_lFadeTime);
            }
        }

        // Multiplies this frame's blink factor into the alpha fade rate held by the base class.
        m_fFadeRate *= fadeRate;

        if (m_bAttachedEmitter) {
            // Attached stars follow the emitter, replacing their own position each frame.
            m_CurrentPos = m_Factory.getEmitterPosition();
        }

        // Speed is per second and delta in milliseconds: a speed of 2 over 16 ms adds 0.032.
        m_fRotateAngle += m_fRadianSpeed * delta / 1000;

        m_fSizeWidth = m_fOrgSize * m_fSizeRatio;
        m_fSizeHeight = 0.f;
        // Stored so the next call measures its delta from this frame.
        m_lElapsedTime = elapsedTime;
    }
}
