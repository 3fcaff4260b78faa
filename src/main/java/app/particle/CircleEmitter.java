/*
 * Emits particles from a circle, either cycling through precomputed directions spaced along an arc
 * (edge-only) or drawing random directions within emitAngle ± emitRange. buildCirclePoints
 * rebuilds circlePoints from clearParticles and onSizeChanged. Edge-only createVelocity and
 * computePosition index that list modulo its size, so one of those calls must have filled it
 * first.
 */
package app.particle;

import java.util.ArrayList;
import java.util.Random;

public class CircleEmitter extends ParticleEmitter {
    public final float radius;
    public final boolean edgeOnly;
    public final CircleAttributes attributes;
    /**
     * Directions from directionFromAngle with y scaled by aspectRatio. An empty list makes the
     * modulo in createVelocity and computePosition throw ArithmeticException.
     */
    public final ArrayList circlePoints = new ArrayList();

    public static class CircleAttributes extends EmitterAttributes {
        public boolean edgeOnly = true;
        public float radius;

        public CircleAttributes() {
        }
    }

    public CircleEmitter(String id, CircleAttributes attribs, Random random) {
        super(id, EmitterType.Circle, attribs, random);
        this.attributes = attribs;
        this.edgeOnly = attribs.edgeOnly;
        this.radius = attribs.radius;
    }

    @Override
    public final EmitterAttributes getAttributes() {
        return this.attributes;
    }

    @Override
    public final Vector3 createVelocity(int index) {
        if (this.edgeOnly) {
            // Returns the stored list element itself, so the caller shares it with circlePoints.
            return (Vector3) this.circlePoints.get(index % this.circlePoints.size());
        }
        // spread is uniform in [-1, 1), giving angles emitAngle ± emitRange; with range 30, a
        // spread of 0.5 adds 15 degrees.
        float spread = this.random.nextFloat() * 2.0f + -1.0f;
        Vector3 velocity = ParticleEmitter.directionFromAngle(this.emitRange * spread + this.emitAngle);
        velocity.scaleY(this.aspectRatio);
        return velocity;
    }

    @Override
    public final Position computePosition(int index) {
        if (this.edgeOnly) {
            // Copied before scaling so the stored direction keeps its length; the position becomes
            // origin plus radius times direction.
            Vector3 newV = new Vector3((Vector3) this.circlePoints.get(index % this.circlePoints.size()));
            newV.scale(this.radius);
            Position p = interpolatePosition();
            p.add(newV);
            return p;
        }
        Position p = interpolatePosition();
        p.translate(this.radius, this.radius);
        return p;
    }

    @Override
    public final void clearParticles() {
        super.clearParticles();
        this.circlePoints.clear();
        if (this.segments > 0 && this.edgeOnly) {
            buildCirclePoints();
        }
    }

    @Override
    public final void onSizeChanged(int width, int height) {
        // Runs first so aspectRatio is current when the points are rebuilt.
        super.onSizeChanged(width, height);
        if (this.segments > 0 && this.edgeOnly) {
            buildCirclePoints();
        }
    }

    private void buildCirclePoints() {
        ArrayList points = this.circlePoints;
        points.clear();
        int n = this.segments;
        for (int i = 0; i < n; i++) {
            float spread = this.emitRange * 2.0f;
            // Angle i/n of twice emitRange past emitAngle: n = 4, range 180 and angle 0 give 0,
            // 90, 180 and 270 degrees.
            Vector3 pt = ParticleEmitter.directionFromAngle(((float) (i % n)) / ((float) n) * spread + this.emitAngle);
            pt.scaleY(this.aspectRatio);
            points.add(pt);
        }
    }
}
