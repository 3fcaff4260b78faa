package com.torletro.cesar.media.particle;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import app.particle.Position;
import java.util.Random;

/**
 * Base particle with timing, scale and sprite-frame state. Subclasses supply applyTime and
 * applyProgress, which update calls in that order.
 */
public abstract class Particle {
    // Scale change
    public enum ScaleChange { NoChange, SmallToLarge, LargeToSmall, Random }

    // Type values
    public enum ParticleType { Bubble, Star, ParaCurve, Spiral, Spring }

    public long startTime;
    public long duration;
    public float progress;

    public float angle;
    public float size;
    public float startScale;
    public float endScale;

    public int frameIndex;
    private int firstFrameIndex;
    public int frameCount;
    public long frameInterval;
    public boolean loop = true;
    public int frameMode = 0;
    public int colorIndex;

    public Position origin;
    public Position position;

    public boolean finished;
    public long lastTime;
    public long lifeSpan;

    public float opacity;
    public float rotation;
    public float displaySize;

    public ParticleBase emitter;
    public Random random;

    // What app.particle.ParticleRenderer draws, set on each update of an emitter-built particle:
    // the tint (white leaves the image as it is), the size (a height of 0 keeps the image's aspect
    // ratio) and the image of the current frame.
    public int color = 0xFFFFFFFF;
    public float width;
    public float height;
    public int resourceIndex;

    public Particle(int index, ParticleBase emitter, long emitTime, int frameIndex, int frameCount, Random random) {
        this.emitter = emitter;

        // Set random life time
        ParticleBase.ParticleConfig config = emitter.getConfig();
        lifeSpan = emitter.currentLife;
        if(lifeSpan > 0) {
            // Lifetime variation only lengthens life when it is non-negative. Example: life 1000,
            // variation 50, nextFloat 0.4 gives (1 + 0.4 * 50 / 100) * 1000 = 1200.
            duration = (long)((1.0f + (random.nextFloat() * emitter.currentLifeVariation) / 100.0f) * lifeSpan);
        } else {
            // With no positive life, the particle lasts as long as the emitter's duration.
            duration = this.emitter.emitter.duration;
        }
        progress = 0.0f;

        // Set start timestamp
        startTime = emitTime;
        lastTime = emitTime;

        // Finished
        finished = false;

        // The random
        this.random = random;

        // Scale change
        ScaleChange scaleChange = ScaleChange.NoChange;
        if(ScaleChange.Random == scaleChange) {
            if(nextRandom() > 0.5f) {
                scaleChange = ScaleChange.SmallToLarge;
            } else {
                scaleChange = ScaleChange.LargeToSmall;
            }
        }

        if(ScaleChange.NoChange == scaleChange) {
            startScale = 1.0f;
            endScale = 1.0f;
        } else if(ScaleChange.SmallToLarge == scaleChange) {
            // Set scale range
            startScale = nextRandom();
            endScale = startScale + nextRandom() * (1f);
        } else if(ScaleChange.LargeToSmall == scaleChange) {
            // Set scale range
            endScale = nextRandom();
            startScale = endScale + nextRandom() * (1f);
        }

        this.frameIndex = frameIndex;
        firstFrameIndex = frameIndex;
        this.frameCount = frameCount;
        frameInterval = config.animationDuration;
        loop = config.animationLoop;
        frameMode = config.tailStillType;

        angle = 0.0f;
        colorIndex = -1;
    }

    /**
     * Positions are copied into new objects so the copy moves independently. Emitter and random
     * are shared with the source.
     */
    public void copyFrom(Particle p) {
        lifeSpan = p.lifeSpan;
        duration = p.duration;
        lastTime = p.lastTime;
        startTime = p.startTime;
        progress = p.progress;
        size = p.size;
        startScale = p.startScale;
        endScale = p.endScale;
        angle = p.angle;
        frameIndex = p.frameIndex;
        firstFrameIndex = p.firstFrameIndex;
        frameCount = p.frameCount;
        frameInterval = p.frameInterval;
        loop = p.loop;
        frameMode = p.frameMode;
        origin = new Position(p.origin);
        position = new Position(p.position);
        colorIndex = p.colorIndex;
        finished = p.finished;
        displaySize = p.displaySize;
        rotation = p.rotation;
        opacity = p.opacity;
        emitter = p.emitter;
        random = p.random;
    }

    /**
     * Returns a value in [0, 1).
     */
    public final float nextRandom() {
        return 0f + random.nextFloat() * 1f;
    }

    /**
     * Times are measured from startTime. Once diff exceeds duration the particle is marked
     * finished and nothing else is updated.
     */
    public final void update(long now) {
        if (m_ParticleFactory != null) {
            updateFactoryParticle(now);
            return;
        }
        long diff = now - startTime;
		if(diff > duration) {
            finished = true;
        } else {
            progress = (float) diff / duration;
            size = GlfxUtils.scaleOffset(endScale, startScale, progress, startScale);
            // Opacity is reset every update before applyTime scales it, so fade ratios do not
            // compound across frames.
            opacity = emitter.emitter.speed;

            if(frameInterval > 0) {
                if(frameCount > 1) {
                    // frameInterval is the time for the whole sequence. With 8 frames over 400, a
                    // diff of 250 gives frame 5, and a diff of 500 gives 10, which wraps to 2 when
                    // looping.
                    frameIndex = (int) (frameCount * diff / frameInterval);
                    if(loop) {
                        while(frameIndex >= frameCount) {
                            frameIndex -= frameCount;
                        }
                    } else {
                        if(frameIndex >= frameCount) {
                            // Mode 0 holds the last frame, mode 1 returns to the first, and any
                            // other mode holds the last frame and hides the particle.
                            if(0 == frameMode) {
                                frameIndex = frameCount - 1;
                            } else if(1 == frameMode) {
                                frameIndex = 0;
                            } else {
                                frameIndex = frameCount - 1;
                                opacity = 0.0f;
                            }
                        }
                    }
                    frameIndex += firstFrameIndex;
                }
            }

            applyTime(now);
            applyProgress(progress);
            width = displaySize;
            resourceIndex = frameIndex;
            float x = position.x;
            float y = position.y;
            float z = position.z;
        }
    }

    /**
     * Emitter-based particles (the ParticleBase kinds) override both; the factory-built kinds
     * (ParticleBubble, ParticleStar, ParticleSpring, ParticleRectangle) use updateKeyFrames and
     * updateParticle instead.
     */
    public void applyProgress(float progress) {
    }

    public void applyTime(long now) {
    }

    // State of a particle built by a ParticleFactory. Times are in milliseconds; m_lStartTime is
    // the emit time, m_lLife the life with its variation applied (m_lOrigLife before it), and
    // m_fCurrentProgress the share of the life that has passed.
    public ParticleFactory m_ParticleFactory;
    public ParticleType m_ParticleType;
    public Random m_Random;
    public Geometry.Point m_InitPos;
    public Geometry.Point m_CurrentPos;
    public long m_lStartTime;
    public long m_lLife;
    public long m_lOrigLife;
    public long m_lElapsedTime;
    public float m_fCurrentProgress;
    public float m_fSizeWidth;
    public float m_fSizeHeight;
    // Size change over the life: 1 at birth, the template's size change range at the end.
    public float m_fSizeRatio = 1.0f;
    public float m_fRotateAngle;
    public float m_fFadeRate = 1.0f;
    public int m_nColorValue = 0xFFFFFFFF;
    // Current texture cell, and the number of animation frames it steps through.
    public int m_nSourceIndex;
    public int m_nTotalAnimationCount;
    public long m_lAnimationDuration;
    public boolean m_AnimationLoop;
    public int m_AnimationTailStillType;
    public boolean m_bIsDead;
    public float m_fSizeChangeRange = 1.0f;
    public int m_nFirstSourceIndex;

    /**
     * A particle emitted by factory at startTime. Its life is the factory's life lengthened by up
     * to the factory's life variation (percent); with no positive life it lasts the whole effect.
     */
    public Particle(int index, ParticleFactory factory, long startTime, int sourceIndex, int totalAnimationCount, Random random) {
        m_ParticleFactory = factory;
        m_Random = random;
        this.random = random;
        m_lStartTime = startTime;
        m_lElapsedTime = 0L;
        m_lOrigLife = factory.getLife();
        if (m_lOrigLife > 0) {
            m_lLife = (long) ((1.0f + random.nextFloat() * factory.getLifeVariation() / 100.0f) * m_lOrigLife);
        } else {
            m_lLife = factory.getOverallDuration();
        }
        m_nSourceIndex = m_nFirstSourceIndex = sourceIndex;
        m_nTotalAnimationCount = totalAnimationCount;
        ParticleFactory.ParticleTemplateData templateData = factory.getParticleTemplateData();
        if (templateData != null) {
            m_lAnimationDuration = templateData.m_lAnimationDuration;
            m_AnimationLoop = templateData.m_AnimationLoop;
            m_AnimationTailStillType = templateData.m_AnimationTailStillType;
            m_fSizeChangeRange = templateData.m_SizeChangeRange;
        }
        m_bIsDead = false;
    }

    /**
     * Copies the state of a particle of the same factory; positions are copied into new points.
     */
    public void loadStateFrom(Particle other) {
        m_ParticleFactory = other.m_ParticleFactory;
        m_ParticleType = other.m_ParticleType;
        m_Random = other.m_Random;
        random = other.random;
        m_InitPos = other.m_InitPos == null ? null : new Geometry.Point(other.m_InitPos);
        m_CurrentPos = other.m_CurrentPos == null ? null : new Geometry.Point(other.m_CurrentPos);
        m_lStartTime = other.m_lStartTime;
        m_lLife = other.m_lLife;
        m_lOrigLife = other.m_lOrigLife;
        m_lElapsedTime = other.m_lElapsedTime;
        m_fCurrentProgress = other.m_fCurrentProgress;
        m_fSizeWidth = other.m_fSizeWidth;
        m_fSizeHeight = other.m_fSizeHeight;
        m_fSizeRatio = other.m_fSizeRatio;
        m_fRotateAngle = other.m_fRotateAngle;
        m_fFadeRate = other.m_fFadeRate;
        m_nColorValue = other.m_nColorValue;
        m_nSourceIndex = other.m_nSourceIndex;
        m_nFirstSourceIndex = other.m_nFirstSourceIndex;
        m_nTotalAnimationCount = other.m_nTotalAnimationCount;
        m_lAnimationDuration = other.m_lAnimationDuration;
        m_AnimationLoop = other.m_AnimationLoop;
        m_AnimationTailStillType = other.m_AnimationTailStillType;
        m_fSizeChangeRange = other.m_fSizeChangeRange;
        m_bIsDead = other.m_bIsDead;
    }

    /**
     * One step of a factory-built particle at currentTime: past its life it is marked dead;
     * otherwise progress, size ratio, fade (the emitter's, which the kinds then scale) and the
     * animation frame are updated before updateKeyFrames and updateParticle run.
     */
    public void updateFactoryParticle(long currentTime) {
        long elapsed = currentTime - m_lStartTime;
        if (elapsed < 0L) {
            return;
        }
        if (m_lLife > 0L && elapsed > m_lLife) {
            m_bIsDead = true;
            return;
        }
        m_fCurrentProgress = m_lLife > 0L ? (float) elapsed / m_lLife : 0.0f;
        m_fSizeRatio = 1.0f + (m_fSizeChangeRange - 1.0f) * m_fCurrentProgress;
        m_fFadeRate = m_ParticleFactory.getFadeRate();
        if (m_nTotalAnimationCount > 1 && m_lAnimationDuration > 0L) {
            // m_lAnimationDuration is the time of the whole sequence.
            int frame = (int) (m_nTotalAnimationCount * elapsed / m_lAnimationDuration);
            if (m_AnimationLoop) {
                frame %= m_nTotalAnimationCount;
            } else if (frame >= m_nTotalAnimationCount) {
                // 0 holds the last frame, 1 returns to the first, any other holds the last and
                // hides the particle.
                if (0 == m_AnimationTailStillType) {
                    frame = m_nTotalAnimationCount - 1;
                } else if (1 == m_AnimationTailStillType) {
                    frame = 0;
                } else {
                    frame = m_nTotalAnimationCount - 1;
                    m_fFadeRate = 0.0f;
                }
            }
            m_nSourceIndex = m_nFirstSourceIndex + frame;
        }
        updateKeyFrames(m_fCurrentProgress);
        updateParticle(elapsed);
    }

    protected void updateKeyFrames(float progress) {
    }

    protected void updateParticle(long elapsedTime) {
    }

    protected void debugError(String format, Object... args) {
    }

    protected void debugLog(String format, Object... args) {
    }

    protected void debugUpdate(String format, Object... args) {
    }
}
