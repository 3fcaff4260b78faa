/*
 * Models one particle that travels along its velocity at a speed that grows by speedGain on each
 * update and bounces back when it gets farther than maxDistance from its origin. Opacity ramps in
 * and out over the particle's progress between two clamped thresholds, and the angle turns at a
 * constant rate. The constructor draws jittered values from SpringEmitter settings, applyProgress
 * overrides some of them from curves when the emitter is paused, and copyFrom duplicates them for
 * snapshots.
 */
package com.torletro.cesar.media.particle;

import app.particle.Position;
import app.particle.Vector3;
import java.util.Random;

public class SpringParticle extends Particle
{
	public final SpringEmitter source;
	public Vector3 velocity;
	public float fadeInEnd;
	public float fadeOutStart;
	public float acceleration;
	public float speed;
	public float baseSize;
	public int baseFrame;
	public float speedGain; //added to speed on each update
	public float maxDistance;
	public float bounceDamping;
	
	public SpringParticle(SpringEmitter emitter, int id, long laps, int from, int total, Random rng)
	{
		super(id, emitter, laps, from, total, rng);
		
		source = emitter;
		final ParticleType kind = ParticleType.Bubble;
		
		final SpringEmitter.SpringEmitterSettings config = emitter.settings;
		origin = emitter.emitter.computePosition(id);
		position = new Position(origin);
		velocity = emitter.emitter.createVelocity(id);
		bounceDamping = config.damping;
		displaySize = baseSize = config.maxLife * (1.0F + emitter.size * rng.nextFloat() / 100.0F);
		rotation = 0.0F;
		baseFrame = frameIndex;

		acceleration = config.rotationSpeed * (1.0F + config.drift * rng.nextFloat() / 100.0F);
		angle = config.fade;
		// Percent-based values are also scaled by 0.01: maxSize 75 with no jitter gives speed
		// 0.75, and spread 9 gives speedGain 0.09.
		speed = config.maxSize * (1.0F + emitter.settings.sizeVariance * rng.nextFloat() / 100.0F) * 0.01F;
		speedGain = config.spread * (1.0F + config.minLife * rng.nextFloat() / 100.0F) * 0.01F;
		maxDistance = config.gravity * (1.0F + config.scaleX * rng.nextFloat() / 100.0F);
		
		fadeInEnd = config.minBounce;
		fadeOutStart = config.maxBounce;
		
		// Out-of-range thresholds fall back to 0 and 1, which turn off the fade-in and fade-out
		// branches in applyTime.
		if (fadeInEnd < 0.0F || fadeInEnd > 1.0F)
			fadeInEnd = 0.0F;
		if (fadeOutStart < 0.0F || fadeOutStart > 1.0F)
			fadeOutStart = 1.0F;
		
		applyProgress(0);
		float left = position.x;
		float top = position.y;
		float forward = position.z;
		float velocityX = velocity.x;
		float velocityY = velocity.y;
		float velocityZ = velocity.z;
	}
	
	@Override
	public final void copyFrom(Particle remember)
	{
		super.copyFrom(remember);
		
		final SpringParticle pt = (SpringParticle)remember;
		// A new Vector3 keeps the copy's velocity separate from the source's, so a snapshot is not
		// moved by the live particle.
		velocity = new Vector3(pt.velocity);
		fadeInEnd = pt.fadeInEnd;
		fadeOutStart = pt.fadeOutStart;
		acceleration = pt.acceleration;
		speed = pt.speed;
		baseSize = pt.baseSize;
		baseFrame = pt.baseFrame;
		speedGain = pt.speedGain;
		maxDistance = pt.maxDistance;
		bounceDamping = pt.bounceDamping;
	}
	
	@Override
	public final void applyProgress(float tcLaps)
	{
		if (lifeSpan > 0)
		{
			if (source.paused)
			{
				final SpringEmitter.SpringEmitterSettings config = source.settings;
				
				// maxDistance and frameIndex follow the particle's progress, while angle and size
				// follow tcLaps.
				maxDistance = (Float) config.gravityCurve.valueAt(progress, maxDistance);
				frameIndex = (Integer) config.sizeCurve.valueAt(progress, baseFrame);
				angle = (Float) config.alphaCurve.valueAt(tcLaps, angle);
				displaySize = baseSize * (Float) config.speedCurve.valueAt(tcLaps, 1.0F) * size;
				rotation = 0.0F;
			}
		}
	}
		
	@Override
	public final void applyTime(long laps)
	{
		final float tcFade;
		// The fade is linear in progress: fadeInEnd 0.2 at progress 0.1 gives 0.5, and
		// fadeOutStart 0.8 at progress 0.9 gives 0.1 / 0.2 = 0.5.
		if (0.0F != fadeInEnd && progress < fadeInEnd)
			tcFade = progress / fadeInEnd;
		else if (1.0F != fadeOutStart && progress > fadeOutStart)
			tcFade = (1.0F - progress) / (1.0F - fadeOutStart);
		else
			tcFade = 1.0F;
		final float timeTween = (float)(laps - lastTime);
		final ParticleBase emitter = source;
		
		opacity *= tcFade;
		// speedGain is added once per call, whatever the elapsed time.
		speed += speedGain;
		final Vector3 velocityVect = new Vector3(velocity);
		velocityVect.scale(speed * timeTween / 1000.0F);
		position.add(velocityVect);
		
		// The y offset is scaled by emitDelay / spawnCount before measuring, so the allowed region
		// is stretched or squashed along y instead of being a sphere.
		Vector3 targetVect = new Vector3(position.x - origin.x, emitter.emitDelay * (position.y - origin.y) / emitter.spawnCount, position.z - origin.z);
		float distance = (float)Math.sqrt(targetVect.z * targetVect.z + (targetVect.y * targetVect.y + targetVect.x * targetVect.x));
		final float maxDistance_ = maxDistance;
		
		// On overshoot the offset is pulled back onto the boundary, y is unscaled again, and speed
		// flips sign and shrinks: damping 0.4 turns speed 1.0 into -0.4, sending the particle back
		// along its velocity.
		if (maxDistance_ > 0.0F && distance > maxDistance_)
		{
			float distance_ = (float)Math.sqrt(targetVect.z * targetVect.z + (targetVect.y * targetVect.y + targetVect.x * targetVect.x));
			targetVect.x /= distance_;
			targetVect.y /= distance_;
			targetVect.z /= distance_;
			targetVect.scale(maxDistance_);
			targetVect.y = emitter.spawnCount * targetVect.y / emitter.emitDelay;
			position = new Position(origin);
			position.add(targetVect);
			speed *= -(bounceDamping);
		}
		
		angle += acceleration * timeTween / 1000.0F;
		displaySize = baseSize * size;
		rotation = 0.0F;
		lastTime = laps;
	}
}
