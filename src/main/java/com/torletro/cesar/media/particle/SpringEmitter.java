/*
 * Emits SpringParticle instances and drives their emitter-level values from keyframe curves in its
 * settings. update adds one particle per emission to events. advance samples six curves each frame
 * and writes one result, scaleX, back into the shared settings, where particles built later read
 * it. saveTime and restoreTime store and reload deep copies of events through frames. Keyframes in
 * any of the ten curves set paused, which turns on per-particle curve sampling in
 * SpringParticle.applyProgress.
 */
package com.torletro.cesar.media.particle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SpringEmitter extends ParticleBase
{
	/**
	 * Each SpringParticle constructor maps these to its own values: maxLife gives the base size,
	 * maxSize the speed, spread the speed gain and gravity the bounce distance, with several other
	 * fields used as percent jitter. All ten curves must be assigned before construction.
	 */
	public static class SpringEmitterSettings extends ParticleConfig
	{
		public float gravity = 0.35F;
		public float scaleX = 0;
		public float baseScale = 0;
		public float maxSize = 75.0F;
		public float sizeVariance = 0.0F;
		public float spread = 9.0F;
		public float minLife = 0.0F;
		public float maxLife = 10.0F;
		public float stiffness = 0.0F;
		public float damping = 0.4F;
		public float rotationSpeed = 0.0F;
		public float drift = 0.0F;
		public boolean loops = false;
		public float minBounce = 0.2F;
		public float maxBounce = 0.8F;
		public float fade = 0.0F;
		public KeyFrameSet sizeCurve = null;
		public KeyFrameSet alphaCurve = null;
		public KeyFrameSet speedCurve = null;
		public KeyFrameSet stiffnessCurve = null;
		public KeyFrameSet lifeCurve = null;
		public KeyFrameSet rotationCurve = null;
		public KeyFrameSet driftCurve = null;
		public KeyFrameSet dampingCurve = null;
		public KeyFrameSet colorCurve = null;
		public KeyFrameSet gravityCurve = null;
	}
	
	public final SpringEmitterSettings settings;
	public final float baseSize;
	public float size;

	public SpringEmitter(SpringEmitterSettings settings_, String rootFolder_, Random rng_)
	{
		super(rootFolder_, settings_, Particle.ParticleType.Spring, rng_);
		settings = settings_;
		dead = settings.loops;
		// The emitter's size is seeded from stiffness and rescaled by stiffnessCurve in advance;
		// particles use it as a percent jitter on their base size.
		baseSize = size = settings.stiffness;
		
		if (settings.sizeCurve.keyFrames.size() > 0) paused = true;
		if (settings.alphaCurve.keyFrames.size() > 0) paused = true;
		if (settings.speedCurve.keyFrames.size() > 0) paused = true;
		if (settings.colorCurve.keyFrames.size() > 0) paused = true;
		if (settings.stiffnessCurve.keyFrames.size() > 0) paused = true;
		if (settings.lifeCurve.keyFrames.size() > 0) paused = true;
		if (settings.rotationCurve.keyFrames.size() > 0) paused = true;
		if (settings.driftCurve.keyFrames.size() > 0) paused = true;
		if (settings.dampingCurve.keyFrames.size() > 0) paused = true;
		if (settings.gravityCurve.keyFrames.size() > 0) paused = true;
		// throws if the item list is missing
		settings.imageFiles.size();
	}
	
	@Override
	public final void update(int pid, long laps, long timeSinceEmitted)
	{
		SpringParticle pt;
		
		if (hasImages)
			pt = new SpringParticle(this, pid, laps, 0, children.size(), random);
		else
		{
			// Picks a random child below children.size(); a single child, or none, gives index 0.
			int index = (1 == children.size()) ? 0 : (int)((float)children.size() * random.nextFloat());
			pt = new SpringParticle(this, pid, laps, index, 1, random);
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
		// Later update, saveTime or restoreTime would fail, since SpringParticle's constructor
		// calls emitter.emitter.computePosition and createVelocity. The curves are cleared in the
		// settings object itself, which the constructor stored by reference.
		emitter = null;
		
		final SpringEmitterSettings config = settings;
		config.sizeCurve.clear();
		config.alphaCurve.clear();
		config.speedCurve.clear();
		config.colorCurve.clear();
		config.stiffnessCurve.clear();
		config.lifeCurve.clear();
		config.rotationCurve.clear();
		config.driftCurve.clear();
		config.dampingCurve.clear();
		config.gravityCurve.clear();
	}
	
	@Override
	public final void restoreTime(int nFrame)
	{
		super.restoreTime(nFrame);
		
		List<Particle> remember = (List<Particle>) frames.get(nFrame);
		List<Particle> emitted = events;
		emitted.clear();
		
		SpringParticle pt;
		int count = remember.size();
		for (int i = 0; i < count; ++i)
		{
			// Placeholder for copyFrom; building it still consumes values from the shared random
			// and reads scaleX as it stands.
			pt = new SpringParticle(this, 0, 0, 0, children.size(), random);
			pt.copyFrom(remember.get(i));
			emitted.add(pt);
		}
	}
	
	@Override
	public final void saveTime(long ms)
	{
		super.saveTime(ms);
		
		ArrayList<Particle> remember = new ArrayList<Particle>();
		List<Particle> emitted = events;
		SpringParticle pt;
		int count = emitted.size();
		for (int i = 0; i < count; ++i)
		{
			// Copies keep the stored frame separate from the live particles that later updates
			// change.
			pt = new SpringParticle(this, 0, 0, 0, children.size(), random);
			pt.copyFrom(emitted.get(i));
			remember.add(pt);
		}
		
		frames.add(remember);
	}
	
	@Override
	public final void advance(float tcFrame)
	{
		final SpringEmitter.SpringEmitterSettings config = settings;
		size = baseSize * (Float) config.stiffnessCurve.valueAt(tcFrame, 1.0F);
		emitInterval = (Long) config.lifeCurve.valueAt(tcFrame, emitInterval);
		// scaleX is rebuilt from baseScale each frame, so particles created after this call get a
		// bounce-distance jitter of baseScale times the gravityCurve value, in percent.
		config.scaleX = config.baseScale * (Float) config.gravityCurve.valueAt(tcFrame, 1.0F);

		boolean change = false;
		// As in advance elsewhere, each factor multiplies an unscaled base: maxCount 40 and a
		// rotationCurve value of 0.25 give count 10.
		int qty = (int)(maxCount * (Float) config.rotationCurve.valueAt(tcFrame, 1.0F));
		if (qty != count)
		{
			count = qty;
			change = true;
		}
		
		long duration = (long)(life * (Float) config.driftCurve.valueAt(tcFrame, 1.0F));
		if (duration != currentLife)
		{
			currentLife = duration;
			change = true;
		}
		
		float range = lifeVariation * (Float) config.dampingCurve.valueAt(tcFrame, 1.0F);
		if (range != currentLifeVariation)
		{
			currentLifeVariation = range;
			change = true;
		}
		
		if (change)
			updateParticleCount();	
	}
}
