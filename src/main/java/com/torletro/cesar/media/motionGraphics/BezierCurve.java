package com.torletro.cesar.media.motionGraphics;

import java.util.ArrayList;

/**
 * Cubic Bezier curve defined by four control points
 *
 * @hide
 */
public class BezierCurve {
    final public ArrayList<ControlPoint> samples = new ArrayList<ControlPoint>();
    public int segmentCount;
    public boolean needsUpdate;



    ArrayList<Double> xSamples = new ArrayList<>();
    ArrayList<Double> ySamples = new ArrayList<>();
    ArrayList<Double> zSamples = new ArrayList<>();

    ArrayList<Double> rxSamples = new ArrayList<>();
    ArrayList<Double> rySamples = new ArrayList<>();
    ArrayList<Double> rzSamples = new ArrayList<>();

    public int lastIndex = 0; // sample index where the previous lookup in getValueAt stopped


    public BezierCurve() {
        controlPoints[0] = new ControlPoint();
        controlPoints[1] = new ControlPoint();
        controlPoints[2] = new ControlPoint();
        controlPoints[3] = new ControlPoint();
    }

    final public ControlPoint[] controlPoints = new ControlPoint[4];

    public final void updateSamples() {
        // Samples are rebuilt only after setControlPoints marks the curve dirty.
        if (!needsUpdate)
            return;
        samples.clear();
        ControlPoint c0, c1, c2, c3;
        // This produces segmentCount+1 samples. If segmentCount is 0, fractional is NaN.
        for (int i = 0; i <= segmentCount; i++) {
            float fractional = (float) i / (float) segmentCount;
            c0 = controlPoints[0];
            // The endpoints are controlPoints[0] and [3], and [1] and [2] are the handles. The
            // local names c1 and c3 do not follow that order.
            c1 = controlPoints[3];
            c2 = controlPoints[1];
            c3 = controlPoints[2];
            ControlPoint controlPoint = new ControlPoint();

            // When each handle sits on its own endpoint, the curve is the straight line between
            // the endpoints, so linear interpolation is used.
            if (c0.x == c2.x && c0.y == c2.y && c1.x == c3.x && c1.y == c3.y) {  // linearly
                controlPoint.x = c0.x * (1 - fractional) + c1.x * fractional;
                controlPoint.y = c0.y * (1 - fractional) + c1.y * fractional;

            } else {    // bezier curve
                // Bs(t) = (1-t)^3 * B0 +3* (1-t)^2 * t * B1 +3* (1-t) * t^2 * B2 +t^3 * B3
                float coeff1 = (1 - fractional) * (1 - fractional) * (1 - fractional);
                float coeff2 = 3 * (1 - fractional) * (1 - fractional) * fractional;
                float coeff3 = 3 * (1 - fractional) * fractional * fractional;
                float coeff4 = fractional * fractional * fractional;
                controlPoint.x = coeff1 * c0.x + coeff2 * c2.x + coeff3 * c3.x + coeff4 * c1.x;
                controlPoint.y = coeff1 * c0.y + coeff2 * c2.y + coeff3 * c3.y + coeff4 * c1.y;
            }

            controlPoint.t = i / (float) segmentCount;

            samples.add(controlPoint);
        }
        needsUpdate = false;
    }


    /**
     * Returns y at the given x. The result is clamped to the first or last sample outside their
     * range, and is NaN when there are no samples.
     */
    public final float getValueAt(float posX) {
        if (samples.isEmpty()) {
            return Float.NaN; // undefined behaviour for 'empty' bezier sequences
        }

        final ControlPoint firstPoint = samples.get(0); // never appear exception
        if (posX < firstPoint.x) {
            return firstPoint.y;
        }

        // This relies on the samples being ordered by increasing x, as they are for a monotonic
        // timing curve.
        final ControlPoint lastPoint = (ControlPoint) ListHelpers.ListIndexHelper.getFromEnd(1, samples); // never appear exception
        if (posX > lastPoint.x) {
            return lastPoint.y;
        }

        final int sampleCount = samples.size();
        // The search resumes from the previous index to speed up increasing lookups. It restarts
        // from 0 if posX moved to the left of the cached spot.
        if (this.lastIndex >= sampleCount) {
            this.lastIndex = 0;
        } else {
            if (this.lastIndex > 0 && posX < samples.get(this.lastIndex - 1).x) {
                this.lastIndex = 0;
            }
        }

        for (; this.lastIndex < sampleCount; ) {
            // the first sample that is to the right is the one we want to use
            // so that this.lastIndex -1 is to the left
            // ex. ..|-0.3 0|... so 0 is to the right of the value which is -0.3..
            final ControlPoint curr = samples.get(this.lastIndex);
            final float posXCurr = curr.x;
            if (posX == posXCurr) {
                return curr.y;
            }

            if (posX < posXCurr) {
                // lastIndex is at least 1 here, because posX is not less than the first sample's
                // x.
                ControlPoint last = samples.get(this.lastIndex - 1);
                float posXLast = last.x;
                // Maps x to the curve parameter t by interpolating linearly between the two
                // neighbouring samples. The curve's y (linear when each handle sits on its own
                // endpoint, cubic otherwise) is then evaluated at that t.
                float tDiff = (posX - posXLast) * (curr.t - last.t) / (posXCurr - posXLast);
                float tCorrespondingPost = tDiff + last.t; //!< something relative to the t we searched for
                ControlPoint[] allPoints = controlPoints;
                float c0y = allPoints[0].y;
                float c1y = allPoints[3].y;
                float c2y = allPoints[1].y;
                float c3y = allPoints[2].y;
                if (allPoints[0].x == allPoints[1].x && allPoints[0].y == c2y
                        && allPoints[3].x == allPoints[2].x && c1y == c3y) {
                    return c0y * (1 - tCorrespondingPost) + c1y * tCorrespondingPost;
                }
                float resY = (1 - tCorrespondingPost) * (1 - tCorrespondingPost) * (1 - tCorrespondingPost) * c0y +
                        3 * (1 - tCorrespondingPost) * (1 - tCorrespondingPost) * tCorrespondingPost * c2y +
                        3 * (1 - tCorrespondingPost) * tCorrespondingPost * tCorrespondingPost * c3y +
                        tCorrespondingPost * tCorrespondingPost * tCorrespondingPost * c1y;
                return resY;
            }
            ++this.lastIndex;
        }
        return Float.NaN; // no matching sample found
    }


    public final void setControlPoints(ControlPoint[] newPoints) {
        controlPoints[0].copyFrom(newPoints[0]);
        controlPoints[1].copyFrom(newPoints[1]);
        controlPoints[2].copyFrom(newPoints[2]);
        controlPoints[3].copyFrom(newPoints[3]);

        needsUpdate = true;
    }


    public static class ControlPoint {
        public final void copyFrom(final ControlPoint from) {
            x = from.x;
            y = from.y;
            t = from.t;
        }

        public float x, y, t;

        public ControlPoint() {
            x = 0;
            y = 0;
            t = 0;
        }

        public ControlPoint(final ControlPoint from) {
            this.copyFrom(from);
        }

        public ControlPoint(float x, float y, float t) {
            this.x = x;
            this.y = y;
            this.t = t;
        }
    }

}
