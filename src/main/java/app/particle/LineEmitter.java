/*
 * Places particles on a polyline of points from the attributes, offset from the keyframed origin.
 * computePosition picks a parameter in [0, 1), either index / stepCount in sequential mode or a
 * random value. It finds the segment that parameter falls in and blends that segment's two
 * endpoints with GlfxUtils.scaleOffset.
 */
package app.particle;

import com.torletro.cesar.glfxwrapper.GlfxUtils;

import java.util.ArrayList;
import java.util.Random;

import util.PathUtils;

public class LineEmitter extends ParticleEmitter {
    public final LineAttributes attributes;
    public int pointCount = 0;
    public int stepCount = 0;

    public static class LineAttributes extends EmitterAttributes {
        public ArrayList points = null;
    }

    public LineEmitter(String id, LineAttributes attribs, Random random) {
        super(id, EmitterType.Line, attribs, random);
        this.attributes = attribs;
        // attributes.points must be non-null here; parseEmitters creates the list before parsing.
        this.pointCount = this.attributes.points.size();
        this.stepCount = PathUtils.gridIndex(this.pointCount, 1, this.segments, 1);
    }

    @Override
    public final EmitterAttributes getAttributes() {
        return this.attributes;
    }

    @Override
    public final Position computePosition(int index) {
        float outX;
        float outZ;
        Position p = interpolatePosition();
        LineAttributes lineAttrib = this.attributes;
        // One point is a fixed offset; with no points the interpolated origin is returned
        // unchanged.
        if (1 == this.pointCount) {
            p.add((Vector3) lineAttrib.points.get(0));
        } else if (this.pointCount > 1) {
            float segment;
            if (this.sequential) {
                segment = ((float) index) / ((float) this.stepCount);
            } else {
                segment = this.random.nextFloat();
            }
            // Example with 3 points and segment 0.75: segmentRatio 0.5, idx 1, inc (0.75 - 0.5) /
            // 0.5 = 0.5, blending points 1 and 2. segment must stay below 1 so idx + 1 is a valid
            // index.
            float segmentRatio = 1.0f / ((float) (this.pointCount - 1));
            int idx = (int) ((((float) this.pointCount) - 1.0f) * segment);
            float inc = (segment - (((float) idx) * segmentRatio)) / segmentRatio;
            Vector3 p1 = (Vector3) lineAttrib.points.get(idx);
            Vector3 p2 = (Vector3) lineAttrib.points.get(idx + 1);
            float outY = GlfxUtils.scaleOffset(p2.y, p1.y, inc, p1.y);
            outX = GlfxUtils.scaleOffset(p2.x, p1.x, inc, p1.x);
            outZ = GlfxUtils.scaleOffset(p2.z, p1.z, inc, p1.z);
            p.add(new Vector3(outX, outY, outZ));
        }
        return p;
    }

    @Override
    public final void clearParticles() {
        super.clearParticles();
        // This also empties the list held in the shared attributes; pointCount is reset to
        // match.
        this.attributes.points.clear();
        this.pointCount = 0;
    }
}
