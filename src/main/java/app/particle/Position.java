/*
 * Mutable 3D point for emitter spawn positions. translate shifts only x and y, add shifts all
 * three axes, and the copy constructor lets interpolatePosition hand out an independent point per
 * call.
 */
package app.particle;

public class Position {
    public float x;
    public float y;
    public float z;

    public Position(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void translate(float offsetX, float offsetY) {
        this.x += offsetX;
        this.y += offsetY;
        this.z += 0.0f;
    }

    public final void add(Vector3 rhs) {
        this.x += rhs.x;
        this.y += rhs.y;
        this.z += rhs.z;
    }

    public Position(Position src) {
        this.x = src.x;
        this.y = src.y;
        this.z = src.z;
    }
}
