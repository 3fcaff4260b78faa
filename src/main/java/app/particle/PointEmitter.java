/*
 * Gives each particle the keyframed origin from interpolatePosition as its spawn point, with its
 * direction from the base createVelocity.
 */
package app.particle;

import java.util.Random;

public class PointEmitter extends ParticleEmitter {
    public final PointAttributes attributes;

    public static class PointAttributes extends EmitterAttributes {
        public PointAttributes() {
        }
    }

    public PointEmitter(String id, PointAttributes attribs, Random random) {
        super(id, EmitterType.Point, attribs, random);
        this.attributes = attribs;
    }

    @Override
    public final EmitterAttributes getAttributes() {
        return this.attributes;
    }

    @Override
    public final Position computePosition(int index) {
        return interpolatePosition();
    }
}
