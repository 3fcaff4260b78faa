/*
 * Emits BubbleParticle instances for a ParticleBase and reshapes emission over time from keyframe
 * curves held in its settings. update builds one particle per emission and appends it to the
 * shared events list. advance samples five emitter-level curves each frame and calls
 * updateParticleCount only when the particle count, life or life variation changed. saveTime and
 * restoreTime store and reload deep copies of events through frames. The curves and the emitter
 * reference must be set before use, because every particle constructor reads emitter.emitter and
 * clearEmitter nulls it.
 */
package com.torletro.cesar.media.particle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BubbleEmitter extends ParticleBase
{
	/**
	 * Read by each BubbleParticle as it is built, where several base values are scaled by a random
	 * factor from 1 up to 1 plus a percentage field over 100. Every KeyFrameSet defaults to null
	 * but must be assigned before the emitter is built, since the constructor and clearEmitter
	 * dereference all of them.
	 */
	public static class BubbleEmitterSettings extends ParticleConfig
	{
		public float spawnRate = 0.0F;
		public float spawnJitter = 0.0f;
		public float emitterScale = 3.0F;
		public float maxSize = 200.0F;
		public boolean followsEmitter = false;
		public float sizeJitter = 0.0F;
		public long minLife = 0;
		public float lifeJitter = 0.0F;
		public long fadeTime = 0;
		public float speedJitter = 0.0F;
		public float alphaJitter = 0.0F;
		public KeyFrameSet sizeCurve = null;
		public KeyFrameSet alphaCurve = null;
		public KeyFrameSet speedCurve = null;
		public KeyFrameSet lifeCurve = null;
		public KeyFrameSet rotationCurve = null;
		public KeyFrameSet driftCurve = null;
		public KeyFrameSet dampingCurve = null;
		public KeyFrameSet colorCurve = null;
		public KeyFrameSet stiffnessCurve = null;
		public KeyFrameSet gravityCurve = null;
	}
	
	public final BubbleEmitterSettings settings;
	public final float baseSize;
	public float size;

	public BubbleEmitter(BubbleEmitterSettings settings_, String rootFolder_, Random rng_)
	{
		super(rootFolder_, settings_, Particle.ParticleType.Star, rng_);
		settings = settings_;
		baseSize = size = settings.maxSize;
		
		// paused is what makes BubbleParticle.applyProgress sample the five per-particle curves
		// checked here; keyframes in the other five curves alone leave it unset.
		if (settings.sizeCurve.keyFrames.size() > 0) paused = true;
		if (settings.alphaCurve.keyFrames.size() > 0) paused = true;
		if (settings.speedCurve.keyFrames.size() > 0) paused = true;
		if (settings.lifeCurve.keyFrames.size() > 0) paused = true;
		if (settings.rotationCurve.keyFrames.size() > 0) paused = true;
		// throws if the item list is missing
		settings.imageFiles.size();
	}
	
	@Override
	public final void update(int pid, long laps, long timeSinceEmitted)
	{
		BubbleParticle pt;
		
		if (hasImages)
			pt = new BubbleParticle(this, pid, laps, 0, children.size(), random);
		else
		{
			// Without images each particle takes one random child: with 3 children and nextFloat
			// 0.7 the index is (int)2.1 = 2, always below the count because nextFloat is below 1.
			// A single child skips the draw.
			int index = (1 == children.size()) ? 0 : (int)((float)children.size() * random.nextFloat());
			pt = new BubbleParticle(this, pid, laps, index, 1, random);
		}

		pt.update(timeSinceEmitted);
		events.add(pt);
	}
	
	@Override
	public final ParticleConfig getConfig()
	{
		return settings;
	}

	@Override
	public final void clearEmitter()
	{
		// After this, any update, saveTime or restoreTime fails, because each builds a particle
		// whose constructor calls emitter.emitter.computePosition.
		emitter = null;
		
		final BubbleEmitterSettings config = settings;
		config.sizeCurve.clear();
		config.alphaCurve.clear();
		config.speedCurve.clear();
		config.lifeCurve.clear();
		config.rotationCurve.clear();
		config.driftCurve.clear();
		config.dampingCurve.clear();
		config.colorCurve.clear();
		config.stiffnessCurve.clear();
		config.gravityCurve.clear();
	}
	
	@Override
	public final void restoreTime(int nFrame)
	{
		super.restoreTime(nFrame);
		
		List<Particle> remember = (List<Particle>) frames.get(nFrame);
		List<Particle> emitted = events;
		emitted.clear();
		
		BubbleParticle pt;
		int count = remember.size();
		for (int i = 0; i < count; ++i)
		{
			// Placeholder built only to receive copyFrom; its constructor still draws several
			// values from the shared random, so restoring advances that sequence.
			pt = new BubbleParticle(this, 0, 0, 0, children.size(), random);
			pt.copyFrom(remember.get(i));
			emitted.add(pt);
		}
	}
	
	@Override
	public final void saveTime(long ms)
	{
		super.saveTime(ms);
		
		// Each live particle is copied rather than stored, so later updates to events leave this
		// snapshot unchanged; restoreTime reads it back by its position in frames.
		ArrayList<Particle> remember = new ArrayList<Particle>();
		List<Particle> emitted = events;
		BubbleParticle pt;
		int count = emitted.size();
		for (int i = 0; i < count; ++i)
		{
			pt = new BubbleParticle(this, 0, 0, 0, children.size(), random);
			pt.copyFrom(emitted.get(i));
			remember.add(pt);
		}
		
		frames.add(remember);
	}
	
	@Override
	public final void advance(float tcFrame)
	{
		final BubbleEmitterSettings config = settings;
		// Each curve multiplies an unscaled base (baseSize, maxCount, life, lifeVariation), so
		// values never compound across frames; e.g. maxCount 100 and a colorCurve value of 0.5
		// give count 50.
		size = baseSize * (Float) config.driftCurve.valueAt(tcFrame, 1.0F);
		emitInterval = (Long) config.dampingCurve.valueAt(tcFrame, emitInterval);
		boolean change = false;
		int qty = (int)(maxCount * (Float) config.colorCurve.valueAt(tcFrame, 1.0F));
		if (qty != count)
		{
			count = qty;
			change = true;
		}
		
		long duration = (long)(life * (Float) config.stiffnessCurve.valueAt(tcFrame, 1.0F));
		if (duration != currentLife)
		{
			currentLife = duration;
			change = true;
		}
		
		float range = lifeVariation * (Float) config.gravityCurve.valueAt(tcFrame, 1.0F);
		if (range != currentLifeVariation)
		{
			currentLifeVariation = range;
			change = true;
		}
		
		// Skips updateParticleCount on frames where none of the three values moved.
		if (change)
			updateParticleCount();	
	}
}
