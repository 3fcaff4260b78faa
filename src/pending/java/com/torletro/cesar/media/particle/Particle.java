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
        long diff = now - startTime;
		if(diff > duration) {
            finished = true;
        } else {
            progress = (float) diff / duration;
            size = GlfxUtils.scaleOffset(endScale, startScale, progress, startScale);
            // Opacity is reset every update before applyTime scales it, so fade ratios do not
            // compound across frames.
            opacity = emitter.emitterConfig.zOrder;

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
                }
            }

            applyTime(now);
            applyProgress(progress);
            float x = position.x;
            float y = position.y;
            float z = position.z;
        }
    }

    public abstract void applyProgress(float progress);
    public abstract void applyTime(long now);
}
