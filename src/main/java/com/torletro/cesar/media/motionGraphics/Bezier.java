package com.torletro.cesar.media.motionGraphics;

/**
 * A cubic bezier ease curve of a keyframe segment, sampled into a table. Points run from x = 0 to
 * x = 1 (the segment's progress); y holds values. getInterpolatedBezierPoint returns the y where
 * the curve reaches the given progress.
 */
public class Bezier {

    public static class BezierPoint {
        public float x;
        public float y;
        public float progress;
    }

    private final BezierPoint[] m_points = new BezierPoint[4];
    private int m_steps = 1;
    private int m_easeMethod = -1;
    private float[] m_sampleX = null;
    private float[] m_sampleY = null;

    /** Uses the first count points (four for a cubic curve). */
    public void setBezierPoints(BezierPoint[] points, int count) {
        for (int i = 0; i < count && i < m_points.length; i++) {
            m_points[i] = points[i];
        }
    }

    /** Number of segments of the sampled table. */
    public void setSteps(int steps) {
        m_steps = steps;
    }

    /** -1 takes the curve from the points set with setBezierPoints. */
    public void setEaseMethod(int easeMethod) {
        m_easeMethod = easeMethod;
    }

    /** Samples the curve at steps + 1 evenly spaced curve parameters. */
    public void generatePointsInfo() {
        m_sampleX = new float[m_steps + 1];
        m_sampleY = new float[m_steps + 1];
        for (int i = 0; i <= m_steps; i++) {
            float t = (float) i / m_steps;
            float u = 1.0f - t;
            float w0 = u * u * u;
            float w1 = 3 * u * u * t;
            float w2 = 3 * u * t * t;
            float w3 = t * t * t;
            m_sampleX[i] = w0 * m_points[0].x + w1 * m_points[1].x + w2 * m_points[2].x + w3 * m_points[3].x;
            m_sampleY[i] = w0 * m_points[0].y + w1 * m_points[1].y + w2 * m_points[2].y + w3 * m_points[3].y;
        }
    }

    /** The curve's y at x = progress, linear between the two nearest samples. */
    public float getInterpolatedBezierPoint(float progress) {
        if (progress <= m_sampleX[0]) {
            return m_sampleY[0];
        }
        for (int i = 1; i <= m_steps; i++) {
            if (progress <= m_sampleX[i]) {
                float span = m_sampleX[i] - m_sampleX[i - 1];
                float f = span > 0 ? (progress - m_sampleX[i - 1]) / span : 1.0f;
                return m_sampleY[i - 1] + f * (m_sampleY[i] - m_sampleY[i - 1]);
            }
        }
        return m_sampleY[m_steps];
    }
}
