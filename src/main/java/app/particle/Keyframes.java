package app.particle;

import java.util.ArrayList;

/**
 * An emitter's motion path: its origin and the LK-Position keyframes, sorted by time, that move
 * it over the effect's progress (0..1). x and y are offsets from the origin; the tangents are the
 * bezier control points of the segment out of and into a keyframe.
 */
public class Keyframes {
    public final Position origin;
    public final ArrayList frames;

    public Keyframes(Position origin, ArrayList frames) {
        this.origin = origin;
        this.frames = frames;
    }

    public static class Keyframe {
        public float time;
        public float x;
        public float y;
        public float inTangentX;
        public float inTangentY;
        public float outTangentX;
        public float outTangentY;
    }
}
