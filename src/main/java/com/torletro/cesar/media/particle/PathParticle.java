/*
 * Holds a star-emitter particle sized by two spans. The spans come from the settings' scaleX and
 * scaleY, or from the distance between two points in the settings when either of those is zero.
 * Both are multiplied by 100. Each step applyTime scales them by the particle's size into
 * displaySize and rotation. copyFrom carries the spans for snapshots.
 */
package com.torletro.cesar.media.particle;

import app.particle.Position;
import java.util.Random;

public class PathParticle extends Particle {
    public final StarEmitter emitter2;

    public float spanX;

    public float spanY;

    public PathParticle(StarEmitter emitter, int index, long emitTime, int frameIndex, int frameCount, Random random) {
        super(index, emitter, emitTime, frameIndex, frameCount, random);

        this.emitter2 = emitter;

        StarEmitter.StarEmitterSettings settings = emitter.settings;
        origin = emitter.emitter.computePosition(index);
        position = new Position(origin);
        float dx = settings.scaleX;
        float dy = settings.scaleY;
        // A zero in either preset discards both presets and measures the points instead.
        if(0.0f == dx || 0.0f == dy) {
            // Without a preset span, use the distance between the start and end points
            float x = settings.offsetY;
            float y = settings.rotation;
            float x1 = settings.alphaStart;
            float y1 = settings.alphaEnd;
            // randomOrientation swaps each point's x and y. mirror then flips x to 1 - x, and
            // fadeOut flips y.
            if (settings.randomOrientation) {
                float tmp = x;
                x = y;
                y = tmp;
                tmp = x1;
                x1 = y1;
                y1 = tmp;
            }

            if (settings.mirror) {
                x = 1.0f - x;
                x1 = 1.0f - x1;
            }

            if (settings.fadeOut) {
                y = 1.0f - y;
                y1 = 1.0f - y1;
            }

            // Absolute differences: for example, x 0.2 and x1 0.7 give 0.5, which becomes 50 after
            // the scaling below.
            dx = (x1 > x) ? x1 - x : x - x1;
            dy = (y1 > y) ? y1 - y : y - y1;
        }

        dx *= 100f;
        dy *= 100f;
        // displaySize carries the x span and rotation the y span, in both the constructor and
        // applyTime.
        displaySize = dx;
        rotation = dy;
        spanX = dx;
        spanY = dy;
        angle = settings.offsetX;

        // Update particle
        applyProgress(0);
        float x = position.x;
        float y = position.y;
        float z = position.z;
    }

    @Override
    public final void copyFrom(Particle p) {
        super.copyFrom(p);

        // Only the spans are added here; the rest comes from Particle.copyFrom.
        PathParticle np = (PathParticle)p;
        spanX = np.spanX;
        spanY = np.spanY;
    }

    @Override
    public final void applyProgress(float progress) {
        if(lifeSpan > 0) {
            if(emitter2.paused) {
            }
        }
    }

    @Override
    public final void applyTime(long now) {
        // Example: a span of 50 at size 0.8 shows 40.
        displaySize = spanX * size;
        rotation = spanY * size;
        lastTime = now;
    }
}
