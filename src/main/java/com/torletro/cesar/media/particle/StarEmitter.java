/*
 * Emits PathParticle instances and keeps deep-copied snapshots of them for each saved frame, with
 * no curve-driven changes over time.
 */
package com.torletro.cesar.media.particle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StarEmitter extends ParticleBase
{
	public static class StarEmitterSettings extends ParticleConfig
	{
		public boolean repeat = false;
		public float scaleX = 1.0F;
		public float scaleY = 1.0F;
		public float offsetX = 0;
		public float offsetY = 0;
		public float rotation = 0;
		public float alphaStart = 1.0F;
		public float alphaEnd = 1.0F;
		public boolean mirror = false;
		public boolean fadeOut = false;
		public boolean randomOrientation = false;
	}
	
	public final StarEmitterSettings settings;
	
	public StarEmitter(StarEmitterSettings settings_, String rootFolder_, Random rng_)
	{
		super(rootFolder_, settings_, Particle.ParticleType.Star, rng_);
		settings = settings_;
		dead = settings.repeat;
	}
	
	@Override
	public final void update(int pid, long laps, long timeSinceEmitted)
	{
		PathParticle pt;
		
		if (hasImages)
			pt = new PathParticle(this, pid, laps, 0, children.size(), random);
		else
		{
			// Without images a random child index from 0 to children.size() - 1 is passed as from,
			// with total 1 instead of 0 and children.size().
			int index = (1 == children.size()) ? 0 : (int)((float)children.size() * random.nextFloat());
			pt = new PathParticle(this, pid, laps, index, 1, random);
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
	public final void advance(float tcFrame) {}
	
	@Override
	public final void restoreTime(int nFrame)
	{
		super.restoreTime(nFrame);
		
		List<Particle> remember = (List<Particle>) frames.get(nFrame);
		List<Particle> emitted = events;
		emitted.clear();
		
		PathParticle pt;
		int count = remember.size();
		for (int i = 0; i < count; ++i)
		{
			// Each placeholder exists only for copyFrom to overwrite; the restored list replaces
			// events entirely.
			pt = new PathParticle(this, 0, 0, 0, children.size(), random);
			pt.copyFrom(remember.get(i));
			emitted.add(pt);
		}
	}
	
	@Override
	public final void saveTime(long ms)
	{
		super.saveTime(ms);
		
		// Copies, not references, so later updates to events do not change the stored frame.
		ArrayList<Particle> remember = new ArrayList<Particle>();
		List<Particle> emitted = events;
		PathParticle pt;
		int count = emitted.size();
		for (int i = 0; i < count; ++i)
		{
			pt = new PathParticle(this, 0, 0, 0, children.size(), random);
			pt.copyFrom(emitted.get(i));
			remember.add(pt);
		}
		
		frames.add(remember);
	}
}
