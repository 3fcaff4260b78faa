/*
 * Models one bubble that loops through fade-in, bright and fade-out alpha stages while its angle
 * turns at a constant rate. The constructor draws jittered size, speed and stage durations from
 * the emitter settings. applyProgress replaces several of them from the emitter's curves when the
 * emitter is paused. applyTime steps the stage machine by the time since lastTime and scales
 * opacity. copyFrom carries the whole stage state, so a saved snapshot resumes mid-fade.
 */
package com.torletro.cesar.media.particle;

import app.particle.Position;
import java.util.Random;

public class BubbleParticle extends Particle
{
	public final BubbleEmitter source;
	public float baseSpeed;
	private float startSpeed; //speed before any curve is applied
	public float baseSize;
	public int baseFrame;
	public long brightTime; //time left in the bright stage
	public long fadeInTime; //how long the particle stays fully shown between fading in and fading out
	public long fadeOutTime; //duration of the fade in and fade out stages
	public long stageTime; //time left in the current fade stage, when 0 the particle will move to the next alpha stage
	public BubbleLifeStage lifeStage; //the display alpha change phase of this particle
	public boolean followsEmitter; //does the bubble move with the emitter?
	
	public enum BubbleLifeStage
	{
		FadeIn, Bright, FadeOut
	};
	
	public BubbleParticle(BubbleEmitter emitter, int id, long laps, int from, int total, Random rng)
	{
		super(id, emitter, laps, from, total, rng);
		
		source = emitter;
		final ParticleType kind = ParticleType.Bubble;
		
		final BubbleEmitter.BubbleEmitterSettings config = emitter.settings;
		origin = emitter.emitter.computePosition(id);
		position = new Position(origin);
		// Size is emitterScale scaled up by as much as the emitter's size percent: with
		// emitterScale 3, size 200 and nextFloat 0.5 it is 3 * (1 + 1) = 6.
		displaySize = baseSize = config.emitterScale * (1 + emitter.size * rng.nextFloat() / 100F);
		rotation = 0.0F;
		baseFrame = frameIndex;
		baseSpeed = config.spawnRate * (1 + config.spawnJitter * rng.nextFloat() / 100F);
		startSpeed = baseSpeed;
		
		//amount of time to stay bright and to fade in and out
		fadeInTime = config.minLife;
		if (fadeInTime > 0)
			fadeInTime = (long) (fadeInTime * (1 + config.sizeJitter * rng.nextFloat() / 100F));
		
		fadeOutTime = config.fadeTime;
		if (fadeOutTime > 0)
			fadeOutTime = (long) (fadeOutTime * (1 + config.lifeJitter * rng.nextFloat() / 100F));
		
		// With a fade time but no bright time, the bright stage takes what is left of lifeSpan:
		// lifeSpan 3000 and fadeOutTime 500 give fadeInTime 2000.
		if (0 >= fadeInTime && 0 < fadeOutTime)
			fadeInTime = lifeSpan - 2 * fadeOutTime;
		brightTime = 0;
		// Starts in FadeIn with the full fade duration left, so the first applyTime gives tcFade
		// 0.
		stageTime = fadeOutTime;
		lifeStage = BubbleLifeStage.FadeIn;
		angle = config.alphaJitter * (1 + config.speedJitter * rng.nextFloat() / 100F);
				
		followsEmitter = config.followsEmitter;
		
		applyProgress(0);
		float left = position.x;
		float top = position.y;
		float forward = position.z;
	}
	
	@Override
	public final void copyFrom(Particle remember)
	{
		super.copyFrom(remember);
		
		final BubbleParticle pt = (BubbleParticle)remember;
		// Every stage field is copied, so a restored particle resumes the same stage with the same
		// time left.
		brightTime = pt.brightTime;
		fadeInTime = pt.fadeInTime;
		stageTime = pt.stageTime;
		fadeOutTime = pt.fadeOutTime;
		baseSpeed = pt.baseSpeed;
		startSpeed = pt.startSpeed;
		followsEmitter = pt.followsEmitter;
		baseSize = pt.baseSize;
		baseFrame = pt.baseFrame;
		lifeStage = pt.lifeStage;
		baseFrame = pt.baseFrame;
	}
	
	@Override
	public final void applyProgress(float tcLaps)
	{
		if (lifeSpan > 0)
		{
			// Runs only while the emitter is paused; each curve is sampled at tcLaps with the
			// current or base value passed as the second argument.
			if (source.paused)
			{
				final BubbleEmitter.BubbleEmitterSettings config = source.settings;
			
				frameIndex = (Integer) config.sizeCurve.valueAt(tcLaps, baseFrame);
				angle = (Float) config.alphaCurve.valueAt(tcLaps, angle);
				displaySize = baseSize * (Float) config.speedCurve.valueAt(tcLaps, 1.0F) * size;
				rotation = 0.0F;
				fadeInTime = (Long) config.lifeCurve.valueAt(tcLaps, fadeInTime);
				// Scaling startSpeed rather than baseSpeed keeps the curve factor from compounding
				// over calls.
				baseSpeed = startSpeed * (Float) config.rotationCurve.valueAt(tcLaps, 1.0F);
			}
		}
	}
		
	@Override
	public final void applyTime(long laps)
	{
		final long timeTween = laps - lastTime;
		float tcFade = 1.0F;
		if (0 != fadeInTime || 0 != fadeOutTime)
		{
			if (BubbleLifeStage.FadeIn == lifeStage)
			{
				if (stageTime >= 0 && fadeOutTime > 0)
				{
					// The fade-in fraction is taken before the decrement: fadeOutTime 500 and
					// stageTime 400 give 0.2.
					tcFade = (fadeOutTime - stageTime) / (float)fadeOutTime;
					stageTime -= timeTween;
				}
				if (0 >= stageTime)
				{
					lifeStage = BubbleLifeStage.Bright;
					// Overshoot carries over: if stageTime ended at -30, the bright stage lasts
					// fadeInTime - 30.
					brightTime = fadeInTime + stageTime;
				}
			}
			else if (BubbleLifeStage.Bright == lifeStage)
			{
				// With no bright time the particle stays in Bright and never moves on to FadeOut.
				if (fadeInTime > 0)
				{
					brightTime -= timeTween;
					if (brightTime <= 0)
					{
						lifeStage = BubbleLifeStage.FadeOut;
						stageTime = fadeOutTime + brightTime;
					}
				}
			}
			else if (BubbleLifeStage.FadeOut == lifeStage)
			{
				if (0 <= stageTime && fadeOutTime > 0)
				{
					tcFade = stageTime / (float)fadeOutTime;
					stageTime -= timeTween;
				}
				if (0 >= stageTime)
				{
					// The cycle restarts at FadeIn, again carrying the overshoot into the new
					// stage time.
					lifeStage = BubbleLifeStage.FadeIn;
					stageTime = fadeOutTime + stageTime;
				}
			}
		}
		
		opacity *= tcFade;

		if (followsEmitter)
			position = source.emitter.interpolatePosition();
		// baseSpeed is in angle units per second, since the elapsed milliseconds are divided by
		// 1000.
		angle += baseSpeed * timeTween / 1000.0F;
		displaySize = baseSize * size;
		rotation = 0.0F;
		lastTime = laps;
	}
}
