/*
 * Mutable three-component float values: Point holds a position and Vec a displacement, and a point
 * moves by a vector through translate. Operations change the receiver in place instead of
 * returning new objects, so a caller that needs the old value copies it first with a copy
 * constructor.
 */
package com.torletro.cesar.media.particle;

/**
 * Points and vectors of the particle engine, in output coordinates (x, y, z).
 */
public class Geometry {

    /** A position; moved by translate. */
    public static class Point {
        public float x;
        public float y;
        public float z;

        public Point(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        /**
         * Copies the three coordinates, so a later translate of either point leaves the other
         * unchanged.
         */
        public Point(Point src) {
            this(src.x, src.y, src.z);
        }

        public void translate(float dx, float dy, float dz) {
            x += dx;
            y += dy;
            z += dz;
        }

        public void translate(Vec v) {
            // Adds the vector's components to this point; v itself is only read.
            translate(v.x, v.y, v.z);
        }
    }

    /** A direction or displacement. */
    public static class Vec {
        public float x;
        public float y;
        public float z;

        public Vec(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public Vec(Vec src) {
            this(src.x, src.y, src.z);
        }

        public void add(Vec v) {
            x += v.x;
            y += v.y;
            z += v.z;
        }

        public void scale(float factor) {
            // Uniform scaling: a factor of 2 turns (1, 2, 3) into (2, 4, 6).
            scale(factor, factor, factor);
        }

        public void scale(float sx, float sy, float sz) {
            x *= sx;
            y *= sy;
            z *= sz;
        }

        public float length() {
            // Euclidean length: (3, 4, 0) gives 5.
            return (float) Math.sqrt(x * x + y * y + z * z);
        }

        /** Scales to unit length; a zero vector stays zero. */
        public void normalize() {
            float len = length();
            if (len != 0.0f) {
                // Multiplies by the reciprocal instead of dividing each component: (3, 4, 0)
                // becomes (0.6, 0.8, 0).
                scale(1.0f / len);
            }
        }
    }
}
