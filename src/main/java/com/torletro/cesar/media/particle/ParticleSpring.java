/*
 * Simulates a particle that starts at a factory-chosen random position, moves along a random
 * direction with speed that grows each update, and is held within a maximum distance of its start,
 * bouncing back when it reaches that limit. The constructor draws each motion parameter from the
 * factory's template data, scaled up by a random variation, and then applies the keyframes at time
 * zero. Each updateParticle call applies fading, moves the position, clamps it, spins the angle
 * and stores the new time in the inherited elapsed-time field. When the factory enables keyframes,
 * updateKeyFrames overrides distance, color, angle and size from factory curves.
 */
package com.torletro.cesar.media.particle;

import android.util.Log;

import java.util.Random;

public class ParticleSpring extends Particle
{
    private static final String TAG = ParticleSpring.class.getSimpleName();
    private static final boolean DEBUG_LOG = false;
    private static final boolean DEBUG_UPDATE = false;

    /**
     * The same factory given to the superclass, typed to reach spring-specific curves and the
     * output width and height.
     */
    private ParticleSpringFactory m_Factory;

    private Geometry.Vec m_Direction;
    private float m_fRadianSpeed;
    private float m_fVelocity;
    private float m_fAcceleration;
    private float m_fDistance;
    private float m_fBounce;
    private float m_fFadeInEndTime;
    private float m_fFadeOutStartTime;
    private float m_fOrgVelocity;
    private float m_fOrgSize;
    private int m_nOrgColorValue;

    /**
     * Every varied parameter uses base*(1+rand*variation/100), which can only grow the base value.
     * For example, size 10 with variation 20 gives a value in [10, 12).
     */
    public ParticleSpring(ParticleSpringFactory factory, int index, long startTime, int sourceIndex, int totalAnimationCount, Random random)
    {
        super(index, factory, startTime, sourceIndex, totalAnimationCount, random);
        m_Factory = factory;
        m_ParticleType = ParticleType.Spring;

        ParticleSpringFactory.ParticleSpringTemplateData templateData = (ParticleSpringFactory.ParticleSpringTemplateData) factory.getParticleTemplateData();

        m_InitPos = m_Factory.getRandomPosition(index);
        m_CurrentPos = new Geometry.Point(m_InitPos);
        m_Direction = m_Factory.getRandomDirection(index);
        m_fBounce = templateData.m_Bounce;
        m_fSizeWidth = templateData.m_Size * (1.0f + (random.nextFloat() * factory.getSizeVariation() / 100f));
        m_fOrgSize = m_fSizeWidth;
        // Height stays 0 here, in updateKeyFrames and in updateParticle.
        m_fSizeHeight = 0;
        m_nOrgColorValue = m_nColorValue;
        m_fRadianSpeed = templateData.m_RadianSpeed * (1.0f + (random.nextFloat() * templateData.m_RadianSpeedVariation / 100f));
        m_fRotateAngle = templateData.m_Angle;
        m_fOrgVelocity = templateData.m_Speed * (1.0f + (random.nextFloat() * factory.getSpeedVariation() / 100f));
        // The chained assignment scales the speed by 0.01 and sets both the current and the
        // original velocity to that result.
        m_fVelocity = m_fOrgVelocity = m_fOrgVelocity * 0.01f;
        m_fAcceleration = templateData.m_Acceleration * (1.0f + (random.nextFloat() * templateData.m_AccelerationVariation / 100f));
        m_fAcceleration *= 0.01f;
        m_fDistance = templateData.m_Distance * (1.0f + (random.nextFloat() * templateData.m_DistanceVariation / 100f));
        m_fFadeInEndTime = templateData.m_FadeInEnd;
        m_fFadeOutStartTime = templateData.m_FadeOutStart;

        // If fade in/out time is invalid (< 0.0f or > 1.0f), ignore it
        if (m_fFadeInEndTime < 0.0f || m_fFadeInEndTime > 1.0f)
        {
            m_fFadeInEndTime = 0.0f;
        }

        // Out-of-range values fall back to 0 for fade-in and 1 for fade-out, which
        // updateParticle's != tests treat as no fade.
        if (m_fFadeOutStartTime < 0.0f || m_fFadeOutStartTime > 1.0f)
        {
            m_fFadeOutStartTime = 1.0f;
        }
        // Update initial parameters according to keyframes
        updateKeyFrames(0.0f);

        debugLog("ParticleSpring, life %d, start time %d, fade(%f, %f), color 0x%08x", m_lLife, m_lStartTime, m_fFadeInEndTime,
                m_fFadeOutStartTime, m_nColorValue);
        debugLog("                source index %d, animation count %d, animation duration %d", m_nSourceIndex, m_nTotalAnimationCount,
                m_lAnimationDuration);
        debugLog("                animation loop %b, animation TailStillType %d", m_AnimationLoop, m_AnimationTailStillType);
        debugLog("                size %f, position (%f, %f, %f), radian speed %f", m_fSizeWidth, m_CurrentPos.x, m_CurrentPos.y,
                m_CurrentPos.z, m_fRadianSpeed);
        debugLog("                direction (%f, %f, %f), Velocity %f", m_Direction.x, m_Direction.y, m_Direction.z, m_fVelocity);
    }

    // A tag string containing information about this particle
    private String tagString()
    {
        return TAG + " [" + this.hashCode() + "] ";
    }

    protected void debugError(String format, Object... args)
    {
        String sMessage = String.format(format, args);
        Log.e(tagString(), sMessage);
    }

    protected void debugLog(String format, Object... args)
    {
        if (DEBUG_LOG)
        {
            String sMessage = String.format(format, args);
            Log.i(tagString(), sMessage);
        }
    }

    protected void debugUpdate(String format, Object... args)
    {
        if (DEBUG_UPDATE)
        {
            String sMessage = String.format(format, args);
            Log.i(tagString(), sMessage);
        }
    }

    /**
     * The cast means otherParticle must be a ParticleSpring, otherwise ClassCastException is
     * thrown.
     */
    @Override
    public void loadStateFrom(Particle otherParticle)
    {
        super.loadStateFrom(otherParticle);

        ParticleSpring particleSpring = (ParticleSpring) otherParticle;
        m_Direction = new Geometry.Vec(particleSpring.m_Direction); // Need to copy here
        m_fFadeInEndTime = particleSpring.m_fFadeInEndTime;
        m_fFadeOutStartTime = particleSpring.m_fFadeOutStartTime;
        m_fRadianSpeed = particleSpring.m_fRadianSpeed;
        m_fOrgVelocity = particleSpring.m_fOrgVelocity;
        m_fVelocity = particleSpring.m_fVelocity;
        m_fOrgSize = particleSpring.m_fOrgSize;
        m_nOrgColorValue = particleSpring.m_nOrgColorValue;
        m_fAcceleration = particleSpring.m_fAcceleration;
        m_fDistance = particleSpring.m_fDistance;
        m_fBounce = particleSpring.m_fBounce;
    }

    @Override
    protected void updateKeyFrames(float relativeTime)
    {
        // Runs only for a positive life with factory keyframes enabled. Distance and color follow
        // m_fCurrentProgress, while angle and size follow the relativeTime argument.
        if (m_lLife > 0 && m_Factory.isParticleKeyFrameEnabled())
        {
            //distance scale
            m_fDistance = m_Factory.getSpringDistanceScale(m_fCurrentProgress, m_fDistance);

            //color
            m_nColorValue = m_Factory.getColor(m_fCurrentProgress, m_nOrgColorValue);

            //rotation angle
            m_fRotateAngle = m_Factory.getAngle(relativeTime, m_fRotateAngle);

            //size
            float scale = m_Factory.getSizeScale(relativeTime, 1.0f);
            // Size comes from the unvaried original size times the keyframe scale and
            // m_fSizeRatio.
            m_fSizeWidth = m_fOrgSize * scale * m_fSizeRatio;
            m_fSizeHeight = 0;
        }
    }

    @Override
    protected void updateParticle(long elapsedTime)
    {
        // Fade
        float fadeRate = 1.0f;
        // Linear ramps. With fade-in end 0.2 and progress 0.1, the rate is 0.5. With fade-out
        // start 0.8 and progress 0.9, the rate is 0.1/0.2 = 0.5.
        if ((m_fFadeInEndTime != 0.0f) && (m_fCurrentProgress < m_fFadeInEndTime))
        { // Fade in
            fadeRate = m_fCurrentProgress / m_fFadeInEndTime;
            debugUpdate("Update at %d, progress %f, fade in  %f", elapsedTime, m_fCurrentProgress, fadeRate);
        } else if ((m_fFadeOutStartTime != 1.0f) && (m_fCurrentProgress > m_fFadeOutStartTime))
        {
            // Fade out
            fadeRate = (1.0f - m_fCurrentProgress) / (1.0f - m_fFadeOutStartTime);
            debugUpdate("Update at %d, progress %f, fade out  %f", elapsedTime, m_fCurrentProgress, fadeRate);

        } else
        {
            debugUpdate("Update at %d, progress %f", elapsedTime, m_fCurrentProgress);
        }
        // Multiplied into the inherited fade rate instead of replacing it.
        m_fFadeRate *= fadeRate;

        // Translation : Direction * Velocity * (Delta time)
        long dt = elapsedTime - m_lElapsedTime; // Delta time (in milisecond)
        // Acceleration is added once per call rather than scaled by dt, so velocity growth depends
        // on how many updates run. dt is measured from the time stored at the end of the previous
        // call.
        m_fVelocity += m_fAcceleration;
        Geometry.Vec delta = new Geometry.Vec(m_Direction);
        // Converts dt from milliseconds to seconds. For example, velocity 0.5 with dt 16 moves
        // 0.008 along the direction.
        delta.scale(m_fVelocity * (float) dt / 1000.0f);

        m_CurrentPos.translate(delta);
        // Scales the y offset by height/width so the distance is measured in aspect-corrected
        // units. At 1920x1080 output, a y offset of 0.1 counts as 0.05625.
        Geometry.Vec Distance = new Geometry.Vec(m_CurrentPos.x - m_InitPos.x, (m_CurrentPos.y - m_InitPos.y) * m_Factory.m_nOutputHeight / m_Factory.m_nOutputWidth,
                m_CurrentPos.z - m_InitPos.z);

        float distance = Distance.length();
        // A non-positive m_fDistance disables the limit. Otherwise the position is set back onto
        // the limit sphere around the start, y is converted back by width/height, and velocity is
        // reversed and scaled by bounce. For example, bounce 0.5 turns velocity 0.4 into -0.2.
        if (m_fDistance > 0.0f && distance > m_fDistance)
        {
            Distance.normalize();
            Distance.scale(m_fDistance);
            Distance.y = Distance.y * m_Factory.m_nOutputWidth / m_Factory.m_nOutputHeight;
            m_CurrentPos = new Geometry.Point(m_InitPos);
            m_CurrentPos.translate(Distance);
            m_fVelocity *= -m_fBounce;
        }

        // Rotate angle : Radian speed * (Delta time)
        m_fRotateAngle += m_fRadianSpeed * (float) dt / 1000.0f;

        // Width is recomputed from the original size and m_fSizeRatio alone, without the keyframe
        // size scale.
        m_fSizeWidth = m_fOrgSize * m_fSizeRatio;
        m_fSizeHeight = 0;

        // Finally, update last time
        m_lElapsedTime = elapsedTime;
        debugUpdate("Update at %d, progress %f, done", m_lElapsedTime, m_fCurrentProgress);
    }
}
