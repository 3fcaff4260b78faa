/*
 * Mutable 3D vector for emitter directions and line points. scaleY applies the aspect-ratio
 * stretch to y alone and scale multiplies every component. The copy constructor lets CircleEmitter
 * scale a direction without touching its stored list.
 */
package app.particle;

public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void add(Vector3 rhs) {
        this.x += rhs.x;
        this.y += rhs.y;
        this.z += rhs.z;
    }

    public final void scaleY(float scaleFactor) {
        this.x *= 1.0f;
        this.y *= scaleFactor;
        this.z *= 1.0f;
    }

    public final void scale(float scaleFactor) {
        this.x *= scaleFactor;
        this.y *= scaleFactor;
        this.z *= scaleFactor;
    }

    public Vector3(Vector3 src) {
        this.x = src.x;
        this.y = src.y;
        this.z = src.z;
    }
}
