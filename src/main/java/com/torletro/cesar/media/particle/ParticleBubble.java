/*
 * A particle that drifts along a random direction at its own speed, with a gravity term that
 * builds up over time and an optional sideways wave whose acceleration flips sign every period.
 * The constructor draws per-particle variations from the factory's template data, then applies the
 * keyframe scales once through updateKeyFrames(0). updateKeyFrames rebuilds size, wave period,
 * speed, gravity and rotation speed from stored original values, so the scales never compound.
 * updateParticle advances one step from m_lElapsedTime to the given time, applying fade, gravity,
 * wave and edge bounces. loadStateFrom copies the motion state from another ParticleBubble into
 * fresh vectors.
 */
package com.torletro.cesar.media.particle;

import android.util.Log;

import java.util.Random;

public class ParticleBubble extends Particle {
    private static final String TAG = "ParticleBubble";
    private static final boolean DEBUG_LOG = false;
    private static final boolean DEBUG_UPDATE = false;
    /**
     * Unit vector along +y. In this class gravity vectors are only built as copies of it, so the
     * shared instance is not scaled in place here.
     */
    private static Geometry.Vec GRAVITY_DIRECTION = new Geometry.Vec(0.0f, 1.0f, 0.0f);

    private ParticleBubbleFactory m_Factory;
    private Geometry.Vec m_Direction;
    private float m_fVelocity; //Includes m_fOrgVelocity in keyframe
    private float m_fOrgVelocity;

    /**
     * m_lInitWavePeriod is the varied period doubled, m_lOrgWavePeriod is that value times the
     * keyframe wave scale, and m_lWavePeriod is the live period, redrawn at each flip. A live
     * period of 0 means no wave.
     */
    private long m_lWavePeriod;
    private long m_lOrgWavePeriod;
    private long m_lInitWavePeriod;
    private float m_fAsymmetric;
    private Geometry.Vec m_WaveAcceleration;
    /**
     * Milliseconds since the wave acceleration last flipped.
     */
    private long m_lCurrentWaveUpdatePeriod;
    /**
     * Wave acceleration integrated over time. It is added to the displacement on every step.
     */
    private Geometry.Vec m_AccumulateWave;

    private float m_OrgGravity;
    private Geometry.Vec m_Gravity; //Includes m_OrgGravity in keyframe
    /**
     * Gravity integrated over time. Each update adds m_Gravity times the step in seconds, and
     * nothing in this class resets it.
     */
    private Geometry.Vec m_AccumulateGravity;

    /**
     * Bounce factors for the top edge y = 1 (m_fBounce), the right edge x = 1 (m_fBounceR) and the
     * left edge x = 0 (m_fBounceL). A value of 0 or less turns that edge off.
     */
    private float m_fBounce;
    private float m_fBounceL;
    private float m_fBounceR;

    private float m_fOrgSize;
    private int m_nOrgColorValue;
    private float m_fRadianSpeed;
    private float m_fOrgRadianSpeed;
    private float m_fResolutionScale;

    private float m_fFadeInEndTime;
    private float m_fFadeOutStartTime;

    public ParticleBubble(ParticleBubbleFactory factory, int id, long startTime,
                          int life, int sourceIndex,
                          float resolutionScale, Random random) {
        super(id, factory, startTime, life, sourceIndex, random);

        m_Factory = factory;
        m_ParticleType = ParticleType.Bubble;
        ParticleBubbleFactory.ParticleBubbleTemplateData templateData =
                (ParticleBubbleFactory.ParticleBubbleTemplateData) m_Factory.getParticleTemplateData();
        // Initialize particle.
        m_InitPos = m_Factory.getRandomPosition(id);
        m_CurrentPos = new Geometry.Point(m_InitPos);
        m_Direction = m_Factory.getRandomDirection(id);
        // Size, Angle, Velocity
        m_fSizeWidth = templateData.m_Size * (1.0f + (random.nextFloat() * factory.getSizeVariation() / 100.0f));
        m_fOrgSize = m_fSizeWidth;
        m_fSizeHeight = 0.0f;

        //Color
        m_nOrgColorValue = m_nColorValue;
        m_fRotateAngle = templateData.m_Angle;
        m_fRadianSpeed = templateData.m_RadianSpeed * (1 + (random.nextFloat() * templateData.m_RadianSpeedVariation / 100.0f));
        m_fOrgRadianSpeed = m_fRadianSpeed;

        // For example, speed 50 with variation 10 gives 50 to 55, which the next lines turn into
        // 0.5 to 0.55.
        m_fVelocity = templateData.m_Speed * (1.0f + (random.nextFloat() * factory.getSpeedVariation() / 100.0f));
        m_fOrgVelocity = m_fVelocity;
        m_fOrgVelocity *= 0.01f; // Controller 100 ==> shader size 1.0
        m_fVelocity = m_fOrgVelocity;

        long wavePeriod = templateData.m_WavePeriod;
        // With a period of 0 or less, m_WaveAcceleration and m_AccumulateWave stay null and
        // m_lWavePeriod stays 0, so updateParticle skips the wave step.
        if (wavePeriod > 0) {
            wavePeriod = (long) (wavePeriod * (1.0f + (random.nextFloat() * factory.getWavePeriodVariation() / 100.0f)));

            // The accumulated wave starts at minus the acceleration times the undoubled period T
            // in seconds. Over the doubled period 2T it rises to plus that amount, and then the
            // acceleration flips, so the swing is centred on zero.
            m_lOrgWavePeriod = m_lWavePeriod = 2 * wavePeriod;
            m_lInitWavePeriod = m_lOrgWavePeriod;
            // Perpendicular to the direction in the xy-plane, e.g. direction (0, 1, 0) gives (1,
            // 0, 0). Its sign is then chosen at random.
            m_WaveAcceleration = new Geometry.Vec(m_Direction.y, -m_Direction.x, m_Direction.z);
            if (random.nextFloat() > 0.5f)
                m_WaveAcceleration.scale(-1.0f);

            float acceleration = templateData.m_Acceleration * (1.0f + (random.nextFloat() * templateData.m_AccelerationVariation / 100.0f));
            acceleration *= 0.01f;
            m_WaveAcceleration.scale(acceleration);

            m_lCurrentWaveUpdatePeriod = 0;
            // Accumulate a half wave
            m_AccumulateWave = new Geometry.Vec(m_WaveAcceleration);
            m_AccumulateWave.scale(-((float) wavePeriod) / 1000.0f);
            m_fAsymmetric = templateData.m_Asymmetric;
        }

        m_Gravity = new Geometry.Vec(GRAVITY_DIRECTION);
        m_OrgGravity = templateData.m_Gravity;
        m_OrgGravity *= 0.01f; // Controller 100 ==> shader size 1.0
        m_Gravity.scale(m_OrgGravity);
        // Only gravity is scaled by the resolution scale, not the velocity or the wave.
        m_Gravity.scale(resolutionScale);
        m_fResolutionScale = resolutionScale;

        m_AccumulateGravity = new Geometry.Vec(0.0f, 0.0f, 0.0f);

        m_fFadeInEndTime = templateData.m_FadeInEnd;
        m_fFadeOutStartTime = templateData.m_FadeOutStart;
        // Out-of-range fade-in ends fall back to 0 and out-of-range fade-out starts fall back to
        // 1. These are the values that updateParticle treats as "no fade".
        if (m_fFadeInEndTime < 0.0f || m_fFadeInEndTime > 1.0f)
            m_fFadeInEndTime = 0.0f;

        if (m_fFadeOutStartTime < 0.0f || m_fFadeOutStartTime > 1.0f)
            m_fFadeOutStartTime = 1.0f;

        // The variation is centred on the base value, e.g. bounce 0.8 with variation 20 gives 0.72
        // to 0.88.
        m_fBounce = templateData.m_Bounce * (
                1.0f + (random.nextFloat() - 0.5f) * templateData.m_BounceVariation / 100.0f
        );
        m_fBounceL = templateData.m_BounceL;
        m_fBounceR = templateData.m_BounceR;

        // Applies the keyframe values for progress 0, so the initial size, gravity and speeds
        // already include their scales.
        updateKeyFrames(0.0f);
        debugLog("ParticleBubble, life %d, start time %d, fade(%f, %f), color 0x%08x", m_lLife, m_lStartTime, m_fFadeInEndTime, m_fFadeOutStartTime, m_nColorValue);
        debugLog("                source index %d, animation count %d, animation duration %d", m_nSourceIndex, m_nTotalAnimationCount, m_lAnimationDuration);
        debugLog("                animation loop %b, animation TailStillType %d", m_AnimationLoop, m_AnimationTailStillType);
        debugLog("                size %f, position (%f, %f, %f), angle %f, radian speed %f", m_fSizeWidth, m_CurrentPos.x, m_CurrentPos.y, m_CurrentPos.z, m_fRotateAngle, m_fRadianSpeed);
        debugLog("                direction (%f, %f, %f), Velocity %f, gravity (%f, %f, %f), bounce (%f, L %f, R %f)", m_Direction.x, m_Direction.y, m_Direction.z, m_fVelocity, m_Gravity.x, m_Gravity.y, m_Gravity.z, m_fBounce, m_fBounceL, m_fBounceR);
        if (m_lOrgWavePeriod > 0) {
            debugLog("                WavePeriod %d, Wave acceleration (%f, %f, %f)", m_lWavePeriod, m_WaveAcceleration.x, m_WaveAcceleration.y, m_WaveAcceleration.z);
        }
    }

    /**
     * The hash code tells particles apart in the log.
     */
    private String tagString() {
        return TAG + " [" + hashCode() + "] ";
    }

    @Override
    protected void debugError(String format, Object... args) {
        String message = String.format(format, args);

        Log.e(tagString(), message);
    }

    @Override
    protected void debugLog(String format, Object... args) {
        if (!DEBUG_LOG)
            return;

        String message = String.format(format, args);

        Log.d(tagString(), message);
    }

    @Override
    protected void debugUpdate(String format, Object... args) {
        if (!DEBUG_UPDATE)
            return;

        String message = String.format(format, args);

        Log.d(tagString(), message);
    }

    @Override
    public void loadStateFrom(Particle p) {
        super.loadStateFrom(p);
        // Throws ClassCastException if p is not a ParticleBubble.
        ParticleBubble pb = (ParticleBubble)p;

        // Each vector is copied, so the two particles never share mutable vectors.
        m_Direction = new Geometry.Vec(pb.m_Direction);
        m_fFadeInEndTime = pb.m_fFadeInEndTime;
        m_fFadeOutStartTime = pb.m_fFadeOutStartTime;
        m_fRadianSpeed = pb.m_fRadianSpeed;
        m_fOrgRadianSpeed = pb.m_fOrgRadianSpeed;

        m_fOrgVelocity = pb.m_fOrgVelocity;
        m_fVelocity = pb.m_fVelocity;

        m_lWavePeriod = pb.m_lWavePeriod;
        m_lOrgWavePeriod = pb.m_lOrgWavePeriod;
        m_lInitWavePeriod = pb.m_lInitWavePeriod;
        // The wave vectors are copied only when both periods are positive. Otherwise this particle
        // keeps its own wave vectors.
        if (m_lWavePeriod > 0 && m_lOrgWavePeriod > 0) {
            m_WaveAcceleration = new Geometry.Vec(pb.m_WaveAcceleration);
            m_AccumulateWave = new Geometry.Vec(pb.m_AccumulateWave);
        }
        m_lCurrentWaveUpdatePeriod = pb.m_lCurrentWaveUpdatePeriod;
        m_fAsymmetric = pb.m_fAsymmetric;

        m_OrgGravity = pb.m_OrgGravity;
        m_fResolutionScale = pb.m_fResolutionScale;
        m_Gravity = new Geometry.Vec(pb.m_Gravity);
        m_AccumulateGravity = new Geometry.Vec(pb.m_AccumulateGravity);

        m_fOrgSize = pb.m_fOrgSize;

        m_fBounce = pb.m_fBounce;
        m_fBounceL = pb.m_fBounceL;
        m_fBounceR = pb.m_fBounceR;

        m_nOrgColorValue = pb.m_nOrgColorValue;
    }

    // Inherited methods from Particle
    @Override
    protected void updateKeyFrames(float progress) {
        // Keyframes apply only when the original life is positive and the factory enables them.
        // Otherwise every value keeps its current setting.
        if (m_lOrigLife > 0 && m_Factory.isParticleKeyFrameEnabled()) {
            m_nColorValue = m_Factory.getColor(m_fCurrentProgress, m_nOrgColorValue);
            m_fRotateAngle = m_Factory.getAngle(progress, m_fRotateAngle);

            float scale = m_Factory.getSizeScale(progress, 1.0f);
            m_fSizeWidth = m_fOrgSize * scale;
            m_fSizeWidth *= m_fSizeRatio;
            m_fSizeHeight = 0.0f;

            // Only m_lOrgWavePeriod changes here. The live m_lWavePeriod picks up the new value at
            // the next wave flip in updateParticle.
            scale = m_Factory.getWaveScale(progress, 1.0f);
            // The scale applies to the initial period, so it does not build up over
            // repeated calls.
            m_lOrgWavePeriod = (long) (m_lInitWavePeriod * scale);

            scale = m_Factory.getSpeedScale(progress, 1.0f);
            m_fVelocity = m_fOrgVelocity * scale;

            scale = m_Factory.getGravityScale(progress, 1.0f);
            scale *= m_OrgGravity;
            // Gravity is rebuilt from GRAVITY_DIRECTION each time, so the scale does not build up.
            // As in the constructor, the resolution scale is applied here.
            m_Gravity = new Geometry.Vec(GRAVITY_DIRECTION);
            m_Gravity.scale(scale);
            m_Gravity.scale(m_fResolutionScale);

			scale = m_Factory.getRadianSpeedScale(progress, 1.0f);
            // m_fRadianSpeed is rebuilt from its initial value, so the scale does not build up.
            m_fRadianSpeed = m_fOrgRadianSpeed * scale;
        }
    }

    @Override
    protected void updateParticle(long currentTime) {
        // Fade ramps up before m_fFadeInEndTime and down after m_fFadeOutStartTime. For example,
        // fade-in end 0.2 at progress 0.1 gives 0.5, and fade-out start 0.8 at progress 0.9 gives
        // 0.5. The checks against 0 and 1 also prevent division by zero.
        float fade = 1.0f;
        if (m_fFadeInEndTime != 0.0f && m_fCurrentProgress < m_fFadeInEndTime) {
            fade = m_fCurrentProgress / m_fFadeInEndTime;
            debugUpdate("Update at %d, progress %f, fade in  %f", currentTime, m_fCurrentProgress, fade);
        }  else if (m_fFadeOutStartTime != 1.0f && m_fCurrentProgress > m_fFadeOutStartTime) {
            fade = (1.0f - m_fCurrentProgress) / (1.0f - m_fFadeOutStartTime);
            debugUpdate("Update at %d, progress %f, fade out  %f", currentTime, m_fCurrentProgress, fade);
        } else
            debugUpdate("Update at %d, progress %f", currentTime, m_fCurrentProgress);

        // The fade multiplies the existing m_fFadeRate rather than replacing it.
        m_fFadeRate = m_fFadeRate * fade;

        // Step length in milliseconds since the previous update. Every per-second quantity below
        // is scaled by deltaMS / 1000.
        long deltaMS = currentTime - m_lElapsedTime;
        Geometry.Vec deltaPos = new Geometry.Vec(m_Direction);
        deltaPos.scale(m_fVelocity * (float)deltaMS / 1000.0f);

        // Calculate gravity
        Geometry.Vec g = new Geometry.Vec(m_Gravity);
        g.scale((float)deltaMS / 1000.0f);
        m_AccumulateGravity.add(g);
        // The displacement gains the whole accumulated gravity, so the fall per step keeps growing
        // as the accumulator grows.
        deltaPos.add(m_AccumulateGravity);

        // Calculate wave
        if (m_lWavePeriod > 0) {
            Geometry.Vec a = new Geometry.Vec(m_WaveAcceleration);
            a.scale((float)deltaMS / 1000.0f);
            m_AccumulateWave.add(a);

            m_lCurrentWaveUpdatePeriod += deltaMS;
            // Once the time since the last flip passes the live period, the counter resets, the
            // acceleration reverses and a new period is drawn within plus or minus m_fAsymmetric
            // percent of m_lOrgWavePeriod. For example, 1000 ms with 20 gives 800 to 1200 ms.
            if (m_lCurrentWaveUpdatePeriod > m_lWavePeriod) {
                m_lCurrentWaveUpdatePeriod = 0;

                m_WaveAcceleration.scale(-1.0f);
                float ratio = m_fAsymmetric / 100.0F;
                m_lWavePeriod = (long)(((float) m_lOrgWavePeriod) * (1.0F - ratio + ratio * 2.0F * m_Random.nextFloat()));
            }
            deltaPos.add(m_AccumulateWave);
        }
        m_CurrentPos.translate(deltaPos);

        Geometry.Vec newVelocity = null;
        // A particle that reaches or passes the top edge while moving upward in this step is
        // clamped to y = 1. Its step is then reflected on y and scaled by the bounce factor.
        if (m_fBounce > 0.0f && m_CurrentPos.y >= 1.0f && deltaPos.y > 0.0f) {
            m_CurrentPos.y = 1.0f;
            newVelocity = new Geometry.Vec(deltaPos);
            newVelocity.y = -newVelocity.y*m_fBounce;
        }

        // Same rule for the right edge, reusing the reflected vector if the top bounce already
        // made one, so corner hits reflect both axes.
        if (m_fBounceR > 0.0f && m_CurrentPos.x >= 1.0f && deltaPos.x > 0.0f) {
            m_CurrentPos.x = 1.0f;
            if (newVelocity == null)
                newVelocity = new Geometry.Vec(deltaPos);
            newVelocity.x = -newVelocity.x*m_fBounceR;
        }

        // Left edge: it only triggers while the step moves toward negative x.
        if (m_fBounceL > 0.0f && m_CurrentPos.x <= 0.0f && deltaPos.x < 0.0f) {
            m_CurrentPos.x = 0.0f;
            if (newVelocity == null)
                newVelocity = new Geometry.Vec(deltaPos);
            newVelocity.x = -newVelocity.x*m_fBounceL;
        }

        if (newVelocity != null && m_fVelocity != 0.0f && deltaMS != 0) {
            // deltaPos was velocity * deltaMS / 1000 times the direction, so this undoes that
            // scale and stores a direction, e.g. velocity 0.5 and deltaMS 20 give factor 100. It
            // is skipped when m_fVelocity or deltaMS is 0.
            newVelocity.scale(1000.0f/ (m_fVelocity *(float) deltaMS));
            m_Direction = newVelocity;
        }
        // The rotation speed is per second, e.g. 2.0 over a 20 ms step adds 0.04.
        m_fRotateAngle = m_fRotateAngle + m_fRadianSpeed * (float)deltaMS / 1000.0f;

         m_fSizeWidth = m_fOrgSize * m_fSizeRatio;
         m_fSizeHeight = 0.0f;

		// Stored so that the next call measures deltaMS from this time.
		m_lElapsedTime = currentTime;
        debugUpdate("Update at %d, progress %f, done", currentTime, m_fCurrentProgress);
    }
}
