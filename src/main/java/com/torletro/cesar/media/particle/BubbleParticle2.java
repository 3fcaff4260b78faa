/*
 * Models one bubble. The constructor draws per-particle size, acceleration, optional side-to-side
 * sway, wind, fade and bounce values from the config and from the emitter's current speed, spin
 * and scale. Each step, applyTime moves the particle by its velocity times acceleration plus a
 * growing wind drift and the sway offset, then bounces it off the 0 to 1 edges in x and the 1 edge
 * in y. applyProgress runs after applyTime and, while the emitter is paused, overrides values from
 * the particle curves. copyFrom supports the emitter's snapshots.
 */
package com.torletro.cesar.media.particle;

import app.particle.Position;
import app.particle.Vector3;
import java.util.Random;

public class BubbleParticle2 extends Particle {
  /**
   * UP is shared, so every use copies it before scaling.
   */
  public static final Vector3 UP = new Vector3(0.0f, 1.0f, 0.0f);
  public final BubbleEmitter2 bubbleEmitter;

  public Vector3 velocity;
  public float acceleration;
  public float baseAcceleration;
  public float growthRate;
  private float baseGrowthRate;
  public long cycleTime;
  private long baseCycleTime;
  public long lifeTime;
  public Vector3 spinAxis;
  public Vector3 spinOffset;
  public long elapsed;
  public float spinRange;
  public Vector3 wind;
  public float windStrength;
  private float windFactor;
  public Vector3 windDrift;
  public float initialSize;
  public float fadeInEnd;
  public float fadeOutStart;
  public float bounceBottom;
  public float bounceLeft;
  public float bounceRight;
  public int startFrame;

  public BubbleParticle2(BubbleEmitter2 emitter, int index, long emitTime, int frameIndex, int frameCount,
                         float windFactor, Random random) {
    super(index, emitter, emitTime, frameIndex, frameCount, random);

    this.bubbleEmitter = emitter;

    ParticleType particleType = ParticleType.Bubble;
    BubbleEmitter2.BubbleEmitterConfig config = emitter.config;
    origin = emitter.emitter.computePosition(index);
    position = new Position(origin);
    velocity = emitter.emitter.createVelocity(index);
    // The size is emitRate raised by a random share, up to the emitter's speed in percent. For
    // example, emitRate 3, speed 200 and a draw of 0.5 give 3 × (1 + 100/100) = 6.
    displaySize = config.emitRate * (1f+(random.nextFloat() * emitter.speed)/100.0f);
    initialSize = displaySize;
    rotation = 0f;

    // colorIndex is still the -1 set by Particle's constructor, and scaleCurve falls back to this
    // value when it has no keys.
    startFrame = colorIndex;
    angle = config.startOffset;
    growthRate = config.dragFactor * (1f+(random.nextFloat() * config.spreadFactor)/100.0f);
    baseGrowthRate = growthRate;
    // Example: sizeMin 5, emitter scale 100 and a draw of 0.5 give 5 × 1.5 × 0.01 = 0.075.
    baseAcceleration = config.sizeMin * (1f+(random.nextFloat() * emitter.scale)/100.0f) * 0.01f;
    acceleration = baseAcceleration;
    // Only a positive delay enables sway. halfCycle is delay lengthened by up to the emitter's
    // spin in percent; for example, delay 500 with spin 0 gives halfCycle 500 and lifeTime 1000.
    if(config.delay > 0) { // Support motion
      long halfCycle = (long) (config.delay * (1f+ (random.nextFloat() * emitter.spin)/100f));
      lifeTime = 2 * halfCycle;
      cycleTime = lifeTime;
      baseCycleTime = cycleTime;
      spinAxis = new Vector3(velocity.y, -velocity.x, velocity.z); // Perpendicular to 'velocity'
      if(random.nextFloat() > 0.5f) {
        spinAxis.scale(-1.0f); // Counter-clockwise
      }

      // Example: spinMin 0.15, spinMax 70 and a draw of 1 give 0.15 × 1.7 × 0.01 = 0.00255.
      float spinRate = config.spinMin * (1f+(random.nextFloat() * config.spinMax)/100.0f) * 0.01f;
      spinAxis.scale(spinRate);
      elapsed = 0;
      // The offset starts at minus half a cycle of motion. Over one lifeTime it passes zero and
      // reaches plus half, so the sway is centred on the path.
      spinOffset = new Vector3(spinAxis); // -1.0 -> Adjust backwards
      spinOffset.scale(-halfCycle / 1000f);
      spinRange = config.angleMin;
    }

    wind = new Vector3(UP);
    // The wind always points along +y. Its strength is angleMax in percent, scaled by the
    // emitter's rate factor.
    windStrength = config.angleMax * 0.01f;
    wind.scale(windStrength);
    wind.scale(windFactor);
    this.windFactor = windFactor;
    windDrift = new Vector3(0.0f, 0.0f, 0.0f);

    fadeInEnd = config.fadeInStart;
    fadeOutStart = config.fadeOutEnd;
    // A value outside 0 to 1 turns that fade off, because applyTime skips fade-in at 0 and
    // fade-out at 1.
    if(fadeInEnd < 0 || fadeInEnd > 1) {
      fadeInEnd = 0f;
    }

    if(fadeOutStart < 0 || fadeOutStart > 1) {
      fadeOutStart = 1f;
    }

    // bounceBottom varies by up to ±windX/2 percent around gravity. A bounce value of 0 or less
    // turns that edge off.
    bounceBottom = config.gravity * (1f+((random.nextFloat()-0.5f) * config.windX)/100f);
    bounceLeft = config.bounceFactor;
    bounceRight = config.windY;

    // Update particle
    applyProgress(0);
    float x = position.x;
    float y = position.y;
    float z = position.z;
    float vx = velocity.x;
    float vy = velocity.y;
    float vz = velocity.z;
    float windx = wind.x;
    float windy = wind.y;
    float windz = wind.z;
    if(cycleTime > 0) {
      float spinx = spinAxis.x;
      float spiny = spinAxis.y;
      float spinz = spinAxis.z;
    }
  }

  @Override
  public final void copyFrom(Particle p) {
    super.copyFrom(p);

    BubbleParticle2 bp = (BubbleParticle2)p;
    // Each vector is copied into a new object, so a snapshot and a live particle never share
    // state.
    velocity = new Vector3(bp.velocity);
    fadeInEnd = bp.fadeInEnd;
    fadeOutStart = bp.fadeOutStart;
    growthRate = bp.growthRate;
    baseGrowthRate = bp.baseGrowthRate;
    baseAcceleration = bp.baseAcceleration;
    acceleration = bp.acceleration;
    lifeTime = bp.lifeTime;
    cycleTime = bp.cycleTime;
    baseCycleTime = bp.baseCycleTime;
    // Sway vectors exist only for particles created with a positive delay.
    if(lifeTime > 0 && cycleTime > 0) {
      spinAxis = new Vector3(bp.spinAxis);
      spinOffset = new Vector3(bp.spinOffset);
    }
    elapsed = bp.elapsed;
    spinRange = bp.spinRange;
    windStrength = bp.windStrength;
    windFactor = bp.windFactor;
    wind = new Vector3(bp.wind);
    windDrift = new Vector3(bp.windDrift);
    initialSize = bp.initialSize;
    bounceBottom = bp.bounceBottom;
    bounceLeft = bp.bounceLeft;
    bounceRight = bp.bounceRight;
    startFrame = bp.startFrame;
  }

  @Override
  public final void applyProgress(float progress) {
    // Curves are applied only while the emitter is paused, which is set when any particle curve
    // has keys. cycleTime, growthRate and acceleration are rebuilt from their starting values, so
    // the curves do not build up over repeated calls.
    if(lifeSpan > 0) {
      if(bubbleEmitter.paused) {
        // colorIndex takes Integer values from scaleCurve and falls back to startFrame.
        int scaleResult = (Integer)bubbleEmitter.config.scaleCurve.valueAt(this.progress, startFrame);
        colorIndex = scaleResult;
        // The default is the current angle, so an empty spinCurve leaves it as is.
        float spinDegs = (Float)bubbleEmitter.config.spinCurve.valueAt(progress, angle);
        angle = spinDegs;
        float sizeRatio = (Float)bubbleEmitter.config.alphaCurve.valueAt(progress, 1.0f);
        // This overrides the initialSize × size that applyTime has just set, because
        // Particle.update calls applyTime first.
        displaySize = initialSize * sizeRatio * size;
        rotation = 0.0f;
        float timeFactor = (Float)bubbleEmitter.config.speedCurve.valueAt(progress, 1.0f);
        // cycleTime, acceleration, wind and growthRate are rebuilt from their base values, so
        // ratios never compound. The new cycleTime takes effect at the next sway reversal.
        cycleTime = (long) (baseCycleTime * timeFactor);
        float speedRatio = (Float)bubbleEmitter.config.gravityCurve.valueAt(progress, 1.0f);
        acceleration = speedRatio * baseAcceleration;
        float strengthRatio = (Float)bubbleEmitter.config.windCurve.valueAt(progress, 1.0f);
        wind = new Vector3(UP);
        wind.scale(strengthRatio * windStrength * windFactor);
        float spreadRatio = (Float)bubbleEmitter.config.angleCurve.valueAt(progress, 1.0f);
        growthRate = baseGrowthRate * spreadRatio;
      }
    }
  }

  @Override
  public final void applyTime(long now) {
    float opacityRatio = 1f;
    // Example: fadeInEnd 0.2 at progress 0.1 gives 0.5. fadeOutStart 0.8 at progress 0.9 gives 0.1
    // / 0.2 = 0.5.
    if(fadeInEnd != 0f && progress < fadeInEnd) {
      opacityRatio = progress / fadeInEnd;
    } else if(fadeOutStart != 1.0f && progress > fadeOutStart) {
      opacityRatio = (1.0f-progress) / (1.0f-fadeOutStart);
    }

    // Particle.update resets opacity before this call, so the ratio does not build up across
    // steps.
    opacity *= opacityRatio;

    long elapsedTime = now - lastTime;

    // Adjust using travel time and acceleration
    Vector3 velocityDelta = new Vector3(velocity);
    // Example: velocity (0,1,0), acceleration 0.075 and 100 elapsed give a y step of 0.0075.
    velocityDelta.scale(acceleration * elapsedTime / 1000f);

    // Adjust using wind
    Vector3 windDelta = new Vector3(wind);
    windDelta.scale(((float)elapsedTime)/1000f);
    // The drift sums every past wind step and is added in full, so the push along +y grows the
    // longer the bubble lives.
    windDrift.add(windDelta);
    velocityDelta.add(windDrift);

    // Adjust using motion
    if(lifeTime > 0) {
      // Adjust using travel time and spin
      Vector3 spinDelta = new Vector3(spinAxis);
      spinDelta.scale(((float)elapsedTime)/1000f);
      spinOffset.add(spinDelta);
      elapsed += elapsedTime;
      // After each cycle the sway reverses. The next cycle length is cycleTime varied by
      // ±spinRange percent; for example, spinRange 20 and cycleTime 1000 give 800 to 1200.
      if(elapsed > lifeTime) {
        elapsed = 0;
        spinAxis.scale(-1.0f);
        float tempSpin = spinRange/100f;
        lifeTime = (long)(cycleTime * (1f - tempSpin + random.nextFloat()*2f*tempSpin));
      }

      velocityDelta.add(spinOffset);
    }

    position.add(velocityDelta);
    Vector3 updatedVelocity = null;

    // Adjust travel direction based on location:
    // Check bottom bounce
    if(bounceBottom > 0 && (position.y >= 1.0f && velocityDelta.y > 0.0f)) {
      position.y = 1.0f;
      updatedVelocity = new Vector3(velocityDelta);
      updatedVelocity.y = -updatedVelocity.y * bounceBottom;
    }

    // Check right bounce
    if(bounceRight > 0 && (position.x >= 1.0f && velocityDelta.x > 0.0f)) {
      position.x = 1.0f;
      if(null == updatedVelocity) {
        updatedVelocity = new Vector3(velocityDelta);
      }

      updatedVelocity.x = -updatedVelocity.x * bounceRight;
    }

    // Check left bounce
    if(bounceLeft > 0 && (position.x <= 0.0f && velocityDelta.x < 0.0f)) {
      position.x = 0.0f;
      if(null == updatedVelocity) {
        updatedVelocity = new Vector3(velocityDelta);
      }

      updatedVelocity.x = -updatedVelocity.x * bounceLeft;
    }

    // This undoes the scaling at the start of the step, so the bounced step becomes a velocity
    // again; drift and sway are folded into it. Example: a y step of 0.0075 bounced at 0.5 becomes
    // -0.00375, and dividing by 0.0075 gives -0.5. A zero product skips the update so there is no
    // division by zero.
    if(null != updatedVelocity && elapsedTime * acceleration != 0f) {
      updatedVelocity.scale(1000.0f / (elapsedTime * acceleration));
      velocity = updatedVelocity;
    }

    // Adjust angle based on spin speed
    angle += (elapsedTime * growthRate) / 1000f;
    displaySize = initialSize * size;
    rotation = 0.0f;
    // Each later step then measures only the time since this one.
    lastTime = now;
  }
}
