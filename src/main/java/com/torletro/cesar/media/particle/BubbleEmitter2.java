/*
 * Runs one bubble effect. The constructor copies base speed, spin and scale from the config and
 * pauses the emitter when any of seven particle curves has keys, which BubbleParticle2 needs
 * before it applies those curves. update builds one BubbleParticle2, steps it once and appends it
 * to events. saveTime pushes a copy of events onto frames and restoreTime rebuilds events from one
 * of those copies. advance rescales the emitter-wide values from the remaining curves and calls
 * updateParticleCount when the count or the life changes.
 */
package com.torletro.cesar.media.particle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BubbleEmitter2 extends ParticleBase {
    public static class BubbleEmitterConfig extends ParticleConfig {
        public float emitRate = 3.0f;
        public float speed = 200.0f;
        public long delay = 0;
        public float speedVariance = 0.0f;
        public float sizeMin = 5.0f;
        public float sizeMax = 100.0f;
        public float spinMin = 0.15f;
        public float spinMax = 70.0f;
        public float angleMin = 0.0f;
        public float angleMax = 0.0f;
        public boolean loop = false;
        public float gravity = 0.0f;
        public float windX = 0.0f;
        public float windY = 0.0f;
        public float bounceFactor = 0.0f;
        public float dragFactor = 0.0f;
        public float spreadFactor = 0.0f;
        public float fadeInStart = 0.2f;
        public float fadeOutEnd = 0.8f;
        public float startOffset = 0.0f;
        public KeyFrameSet scaleCurve = null;
        public KeyFrameSet spinCurve = null;
        public KeyFrameSet alphaCurve = null;
        public KeyFrameSet speedCurve = null;
        public KeyFrameSet gravityCurve = null;
        public KeyFrameSet windCurve = null;
        public KeyFrameSet angleCurve = null;
        public KeyFrameSet spreadCurve = null;
        public KeyFrameSet lifeCurve = null;
        public KeyFrameSet rotationCurve = null;
        public KeyFrameSet lengthCurve = null;
        public KeyFrameSet widthCurve = null;
        public KeyFrameSet heightCurve = null;
        public KeyFrameSet offsetCurve = null;
    }

    /**
     * Base values are fixed at construction. advance multiplies them by curve ratios into speed,
     * spin and scale, which BubbleParticle2 reads as percent ranges for size, sway period and
     * acceleration.
     */
    public final float baseSpeed;
    public final float baseSpin;
    public final float baseScale;
    public final BubbleEmitterConfig config;
    public float speed;
    public float spin;
    public float scale;

    public BubbleEmitter2(BubbleEmitterConfig config, String objectName, Random random) {
        super(objectName, config, Particle.ParticleType.Bubble, random);

        this.config = config;
        // dead starts equal to config.loop.
        dead = config.loop;
        baseSpeed = config.speed;
        speed = baseSpeed;
        // baseSpin is taken from speedVariance and baseScale from sizeMax, exactly as written.
        baseSpin = config.speedVariance;
        spin = baseSpin;
        baseScale = config.sizeMax;
        scale = baseScale;
        // The keyFrames of scaleCurve through angleCurve are read here, so these seven curves must
        // already be set when the emitter is built.
        if(config.scaleCurve.keyFrames.size() > 0) {
            paused = true;
        }

        if(config.spinCurve.keyFrames.size() > 0) {
            paused = true;
        }

        if(config.alphaCurve.keyFrames.size() > 0) {
            paused = true;
        }

        if(config.speedCurve.keyFrames.size() > 0) {
            paused = true;
        }

        if(config.gravityCurve.keyFrames.size() > 0) {
            paused = true;
        }

        if(config.windCurve.keyFrames.size() > 0) {
            paused = true;
        }

        if(config.angleCurve.keyFrames.size() > 0) {
            paused = true;
        }

        int s = config.imageFiles.size();
    }

    @Override
    public final void update(int index, long now, long updateFrequency) {
		// The ratio of the system's update rate to its default rate scales each new particle's
		// wind.
		float windFactor = system.updateFps / system.defaultFps;
        Particle p;
        // With images, the particle starts at frame 0 and animates across all children. Without
        // images, it gets one randomly chosen child and a frame count of 1.
        if(hasImages) {
            p = new BubbleParticle2(this, index, now, 0, children.size(), windFactor, random);
        } else {
            // For example, 3 children and a draw of 0.7 give index (int)2.1 = 2. A single child
            // always gives 0.
            int shapeIndex = 1 == children.size() ? 0 : (int)(children.size() * random.nextFloat());
            p = new BubbleParticle2(this, index, now, shapeIndex, 1, windFactor, random);
        }

        // The particle is stepped once before it joins events.
        p.update(updateFrequency);
        events.add(p);
    }

    @Override
    public final ParticleBase.ParticleConfig getConfig() {
        return config;
    }

    @Override
    public final void clearEmitter() {
        // All fourteen curves lose their keys. paused keeps whatever value the constructor gave
        // it.
        emitter = null;
        BubbleEmitterConfig cfg = config;
        cfg.scaleCurve.clear();
        cfg.spinCurve.clear();
        cfg.alphaCurve.clear();
        cfg.speedCurve.clear();
        cfg.gravityCurve.clear();
        cfg.windCurve.clear();
        cfg.angleCurve.clear();
        cfg.spreadCurve.clear();
        cfg.lifeCurve.clear();
        cfg.rotationCurve.clear();
        cfg.lengthCurve.clear();
        cfg.widthCurve.clear();
        cfg.heightCurve.clear();
        cfg.offsetCurve.clear();
    }

    @Override
    public final void restoreTime(int time) {
        super.restoreTime(time);
        // time indexes frames in saveTime order, so restoreTime(k) returns the k-th saved
        // snapshot.
        List particleList = (List)frames.get(time);
        List data = events;
        data.clear();

        int l = particleList.size();
        for(int j = 0; j < l; ++j) {
            Particle p = (Particle)particleList.get(j);
            // The constructor reads this.emitter.emitter, so an emitter must be in place. copyFrom
            // then overwrites the placeholder state with the stored particle's state, and the
            // stored list itself is left untouched.
            BubbleParticle2 np = new BubbleParticle2(this, 0, 0, 0, children.size(), 1.0f, random);
            np.copyFrom(p);
            data.add(np);
        }
    }

    @Override
    public final void saveTime(long now) {
        super.saveTime(now);

        List particleList = new ArrayList();
        List data = events;

        int l = data.size();
        for(int j = 0; j < l; ++j) {
            Particle p = (Particle)data.get(j);
            // Copies are stored, so later steps of the live particles cannot change the snapshot.
            BubbleParticle2 np = new BubbleParticle2(this, 0, 0, 0, children.size(), 1.0f, random);
            np.copyFrom(p);
            particleList.add(np);
        }

        frames.add(particleList);
    }

    @Override
    public final void advance(float progress) {
        BubbleEmitterConfig cfg = config;
        // An empty curve returns the default 1.0, which leaves the base value unchanged. The casts
        // mean these curves must hold Float values.
        float ratio = (Float)cfg.spreadCurve.valueAt(progress, 1.0f);
        speed = baseSpeed * ratio;
        ratio = (Float)cfg.lifeCurve.valueAt(progress, 1.0f);
        spin = baseSpin * ratio;
        ratio = (Float)cfg.rotationCurve.valueAt(progress, 1.0f);
        scale = baseScale * ratio;
        // The default is the current interval, so an empty lengthCurve keeps it. This curve must
        // hold Long values.
        long eInterval = (Long)cfg.lengthCurve.valueAt(progress, emitInterval);
        boolean recreateNeeded = false;
        emitInterval = eInterval;
        ratio = (Float)cfg.widthCurve.valueAt(progress, 1.0f);
        // For example, a maxCount of 50 and a ratio of 0.5 give 25 particles.
        int cnt = (int)(maxCount * ratio);
        if(cnt != count) {
            count = cnt;
            recreateNeeded = true;
        }

        ratio = (Float)cfg.heightCurve.valueAt(progress, 1.0f);
        long newLife = (long)(life * ratio);
        if(newLife != currentLife) {
            currentLife = newLife;
            recreateNeeded = true;
        }

        ratio = (Float)cfg.offsetCurve.valueAt(progress, 1.0f);
        float variation = lifeVariation * ratio;
        if(variation != currentLifeVariation) {
            currentLifeVariation = variation;
            recreateNeeded = true;
        }

        // Particles are recreated only when count, life or life variation actually changed, not on
        // every call.
        if(recreateNeeded) {
            updateParticleCount();
        }
    }
}
