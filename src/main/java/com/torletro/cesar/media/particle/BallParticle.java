/*
 * Each update call builds one Ball from the attributes and the emitter's current variations, then
 * adds it to events. advance recomputes the emitter's scales, variations, interval and counts from
 * the curves at the emitter's progress. Each Ball reads those scales through source whenever
 * applyTime runs, so a later advance changes balls already in flight. saveTime and restoreTime
 * keep snapshots of events in frames as separate Ball copies.
 */
package com.torletro.cesar.media.particle;

import app.particle.Position;
import app.particle.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The emitter of the "Ball" and "Bubble" particles of a particle template (ParticleBase.parseParticles):
 * balls leave the emitter along its emit direction at a speed that grows by the acceleration,
 * fall by the gravity, sway sideways by the wave, spin by the radian speed, bounce off the bottom
 * and side edges, and fade in and out over their life. The variations are percentages, the curves
 * scale their value over the emitter's progress.
 */
public class BallParticle extends ParticleBase
{
	/**
	 * Template values of a ball emitter; the variations are percentages added on top of their base
	 * value.
	 */
	public static class BallParticleAttributes extends ParticleConfig
	{
		public float asymmetric = 0.0F;
		public float size = 0.0F;
		public float sizeVariation = 0.0F;
		/**
		 * Wave period in ms, the unit of laps; 0 turns the sway off.
		 */
		public long wavePeriod = 0;
		public float wavePeriodVariation = 0.0F;
		public float speed = 0.0F;
		public float speedVariation = 0.0F;
		public float acceleration = 0.0F;
		public float accelerationVariation = 0.0F;
		public float gravity = 0.0F;
		public boolean additiveAlpha = true;
		/**
		 * Factor that shrinks the overshoot past the bottom edge; bounceLeft and bounceRight do
		 * the same at the sides.
		 */
		public float bounce = 0.0F;
		public float bounceVariation = 0.0F;
		public float bounceRight = 0.0F;
		public float bounceLeft = 0.0F;
		public float radianSpeed = 0.0F;
		public float radianSpeedVariation = 0.0F;
		/**
		 * Fade bounds as fractions of a ball's life, 0 to 1.
		 */
		public float fadeInEnd = 0.0F;
		public float fadeOutStart = 1.0F;
		public float angle = 0.0F;
		/**
		 * Every curve must be set before advance, applyProgress, applyTime or clearEmitter run,
		 * since they use the curves without null checks.
		 */
		public KeyFrameSet colorCurve = null;
		public KeyFrameSet angleCurve = null;
		public KeyFrameSet sizeCurve = null;
		public KeyFrameSet waveCurve = null;
		public KeyFrameSet speedCurve = null;
		public KeyFrameSet gravityCurve = null;
		public KeyFrameSet radianCurve = null;
		public KeyFrameSet sizeVariationCurve = null;
		public KeyFrameSet waveVariationCurve = null;
		public KeyFrameSet speedVariationCurve = null;
		public KeyFrameSet emitIntervalCurve = null;
		public KeyFrameSet maxCountCurve = null;
		public KeyFrameSet lifeCurve = null;
		public KeyFrameSet lifeVariationCurve = null;
	}

	/** One ball: its start values are drawn at emission, its place follows from its age. */
	public static class Ball extends Particle
	{
		public final BallParticle source;
		public Vector3 direction;
		public float speed;
		public float acceleration;
		public float bounce;
		public long wavePeriod;
		public float spin;
		public float baseSize;
		public float baseAngle;

		/**
		 * Each varied value is base * (1 + variation * r / 100) with r in [0, 1), so a positive
		 * variation only raises it: speed 0.5 with variation 20 lands in [0.5, 0.6). Speed, size
		 * and wave read the emitter's curve-scaled variations, while acceleration, bounce and spin
		 * read the raw attributes.
		 */
		public Ball(BallParticle emitter, int id, long laps, int from, int total, Random rng)
		{
			super(id, emitter, laps, from, total, rng);
			source = emitter;
			final BallParticleAttributes config = emitter.attributes;
			origin = emitter.emitter.computePosition(id);
			position = new Position(origin);
			direction = emitter.emitter.createVelocity(id);
			speed = config.speed * (1 + emitter.speedVariation * rng.nextFloat() / 100F);
			acceleration = config.acceleration * (1 + config.accelerationVariation * rng.nextFloat() / 100F);
			bounce = config.bounce * (1 + config.bounceVariation * rng.nextFloat() / 100F);
			// The cast truncates the varied period to whole ms.
			wavePeriod = (long) (config.wavePeriod * (1 + emitter.waveVariation * rng.nextFloat() / 100F));
			spin = config.radianSpeed * (1 + config.radianSpeedVariation * rng.nextFloat() / 100F);
			baseSize = config.size * (1 + emitter.sizeVariation * rng.nextFloat() / 100F);
			baseAngle = config.angle;
			displaySize = baseSize;
			angle = baseAngle;
			rotation = 0.0F;
		}

		@Override
		public final void copyFrom(Particle remember)
		{
			super.copyFrom(remember);
			final Ball ball = (Ball) remember;
			// A new Vector3 is built, so this ball does not share the direction object with the
			// one it copies.
			direction = new Vector3(ball.direction);
			speed = ball.speed;
			acceleration = ball.acceleration;
			bounce = ball.bounce;
			wavePeriod = ball.wavePeriod;
			spin = ball.spin;
			baseSize = ball.baseSize;
			baseAngle = ball.baseAngle;
		}

		@Override
		public final void applyProgress(float tcLaps)
		{
			final BallParticleAttributes config = source.attributes;
			// With no curve value the scale is 1.0, and the colour stays as it is.
			displaySize = baseSize * (Float) config.sizeCurve.valueAt(tcLaps, 1.0F);
			// Fade example: fadeInEnd 0.2 at tcLaps 0.1 halves the opacity; fadeOutStart 0.8 at
			// tcLaps 0.9 gives 0.1 / 0.2, again half. The > 0 and < 1 guards keep both divisors
			// from being zero.
			color = (Integer) config.colorCurve.valueAt(tcLaps, color);
			// Fades in up to fadeInEnd and out from fadeOutStart, both parts of the life.
			if (tcLaps < config.fadeInEnd && config.fadeInEnd > 0)
				opacity *= tcLaps / config.fadeInEnd;
			else if (tcLaps > config.fadeOutStart && config.fadeOutStart < 1)
				opacity *= (1 - tcLaps) / (1 - config.fadeOutStart);
		}

		@Override
		public final void applyTime(long laps)
		{
			final BallParticleAttributes config = source.attributes;
			// laps and startTime are in ms, and the motion formulas use seconds.
			final float seconds = (laps - startTime) / 1000.0F;
			// Distance along the emit direction with a steady acceleration, plus the fall.
			final float travel = (speed * source.speedScale + acceleration * seconds / 2) * seconds;
			float x = origin.x + direction.x * travel;
			// Gravity adds to y, so y grows downward. Example: speed 0.4, scale 1, acceleration
			// 0.2, 2 s gives travel (0.4 + 0.2) * 2 = 1.2.
			float y = origin.y + direction.y * travel + config.gravity * source.gravityScale * seconds * seconds / 2;
			// The period guard also keeps the sine's divisor from being zero.
			if (wavePeriod > 0)
				x += source.waveAmplitude * (float) Math.sin(2 * Math.PI * (laps - startTime) / wavePeriod);
			// Past an edge the ball comes back, its overshoot shrunk by that edge's bounce.
			if (y > 1 && bounce > 0)
				y = 1 - (y - 1) * bounce;
			// The left edge mirrors across 0: x -0.1 with bounceLeft 0.5 becomes 0.05.
			if (x < 0 && config.bounceLeft > 0)
				x = -x * config.bounceLeft;
			if (x > 1 && config.bounceRight > 0)
				x = 1 - (x - 1) * config.bounceRight;
			position = new Position(x, y, origin.z);
			rotation = spin * source.spinScale * seconds;
			// The angle curve is read at the emitter's progress, not at the ball's life, scales
			// baseAngle in degrees, and the spin in radians is added to it.
			angle = (float) Math.toRadians(baseAngle * (Float) config.angleCurve.valueAt(progress, 1.0F)) + rotation;
			lastTime = laps;
		}
	}

	public final BallParticleAttributes attributes;
	// The emitter's current scales, from the curves at its progress (advance).
	public float speedScale = 1.0F;
	public float gravityScale = 1.0F;
	public float spinScale = 1.0F;
	/**
	 * Zero until advance reads the wave curve, so balls do not sway before then.
	 */
	public float waveAmplitude = 0.0F;
	/**
	 * These start at the attribute values and are curve-scaled by advance; each new Ball reads
	 * them at construction.
	 */
	public float speedVariation;
	public float sizeVariation;
	public float waveVariation;

	public BallParticle(BallParticleAttributes attributes_, String rootFolder_, Random rng_)
	{
		// Both Ball and Bubble emitters register as the Bubble type.
		super(rootFolder_, attributes_, Particle.ParticleType.Bubble, rng_);
		attributes = attributes_;
		speedVariation = attributes.speedVariation;
		sizeVariation = attributes.sizeVariation;
		waveVariation = attributes.wavePeriodVariation;
	}

	@Override
	public final void update(int pid, long laps, long timeSinceEmitted)
	{
		Ball pt;
		// With images the ball spans all children from index 0; otherwise it takes one random
		// child.
		if (hasImages)
			pt = new Ball(this, pid, laps, 0, children.size(), random);
		else
		{
			// size 4 with nextFloat 0.6 gives index 2. With a single child no random number is
			// drawn.
			int index = (1 == children.size()) ? 0 : (int)((float)children.size() * random.nextFloat());
			pt = new Ball(this, pid, laps, index, 1, random);
		}
		pt.update(timeSinceEmitted);
		events.add(pt);
	}

	@Override
	public final ParticleConfig getConfig()
	{
		return attributes;
	}

	@Override
	public final void clearEmitter()
	{
		// config is the same object the constructor received, so anyone else holding it sees
		// emptied curves.
		emitter = null;
		final BallParticleAttributes config = attributes;
		config.colorCurve.clear();
		config.angleCurve.clear();
		config.sizeCurve.clear();
		config.waveCurve.clear();
		config.speedCurve.clear();
		config.gravityCurve.clear();
		config.radianCurve.clear();
		config.sizeVariationCurve.clear();
		config.waveVariationCurve.clear();
		config.speedVariationCurve.clear();
		config.emitIntervalCurve.clear();
		config.maxCountCurve.clear();
		config.lifeCurve.clear();
		config.lifeVariationCurve.clear();
	}

	@Override
	public final void restoreTime(int nFrame)
	{
		super.restoreTime(nFrame);
		List<Particle> remember = (List<Particle>) frames.get(nFrame);
		List<Particle> emitted = events;
		emitted.clear();
		for (int i = 0; i < remember.size(); ++i)
		{
			// The constructor still draws random numbers and reads the emitter, so restoring moves
			// the random sequence forward and needs the emitter, which clearEmitter nulls.
			// copyFrom then overwrites what it drew.
			Ball pt = new Ball(this, 0, 0, 0, children.size(), random);
			pt.copyFrom(remember.get(i));
			emitted.add(pt);
		}
	}

	@Override
	public final void saveTime(long ms)
	{
		// Each call here appends one list of separate copies, so later updates leave the snapshot
		// unchanged.
		super.saveTime(ms);
		ArrayList<Particle> remember = new ArrayList<Particle>();
		List<Particle> emitted = events;
		for (int i = 0; i < emitted.size(); ++i)
		{
			Ball pt = new Ball(this, 0, 0, 0, children.size(), random);
			pt.copyFrom(emitted.get(i));
			remember.add(pt);
		}
		frames.add(remember);
	}

	@Override
	public final void advance(float tcFrame)
	{
		final BallParticleAttributes config = attributes;
		// Curves without a value give scale 1.0; the wave amplitude defaults to 0 and the interval
		// keeps its current value.
		speedScale = (Float) config.speedCurve.valueAt(tcFrame, 1.0F);
		gravityScale = (Float) config.gravityCurve.valueAt(tcFrame, 1.0F);
		spinScale = (Float) config.radianCurve.valueAt(tcFrame, 1.0F);
		waveAmplitude = (Float) config.waveCurve.valueAt(tcFrame, 0.0F);
		speedVariation = config.speedVariation * (Float) config.speedVariationCurve.valueAt(tcFrame, 1.0F);
		sizeVariation = config.sizeVariation * (Float) config.sizeVariationCurve.valueAt(tcFrame, 1.0F);
		waveVariation = config.wavePeriodVariation * (Float) config.waveVariationCurve.valueAt(tcFrame, 1.0F);
		emitInterval = (Long) config.emitIntervalCurve.valueAt(tcFrame, emitInterval);
		boolean change = false;
		// maxCount 100 with a curve value of 0.35 gives 35.
		int qty = (int)(maxCount * (Float) config.maxCountCurve.valueAt(tcFrame, 1.0F));
		if (qty != count)
		{
			count = qty;
			change = true;
		}
		long duration = (long)(life * (Float) config.lifeCurve.valueAt(tcFrame, 1.0F));
		if (duration != currentLife)
		{
			currentLife = duration;
			change = true;
		}
		float range = lifeVariation * (Float) config.lifeVariationCurve.valueAt(tcFrame, 1.0F);
		if (range != currentLifeVariation)
		{
			currentLifeVariation = range;
			change = true;
		}
		// The particle count is only recomputed when the count, the life or the life range
		// changed.
		if (change)
			updateParticleCount();
	}
}
