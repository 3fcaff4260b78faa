/*
 * Immutable pair of float coordinates whose equality is based on the raw bit patterns of both
 * fields.
 */
package app.files;

public final class FloatPoint {
    public final float x;
    public final float y;

    static {
        new FloatPoint(0.0F, 0.0F);
    }

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FloatPoint)) {
            return false;
        } else {
            FloatPoint r = (FloatPoint)o;
            // Compares bit patterns, as hashCode does, so NaN equals itself and 0.0 differs
            // from -0.0.
            return Float.floatToIntBits(this.x) == Float.floatToIntBits(r.x) && Float.floatToIntBits(this.y) == Float.floatToIntBits(r.y);
        }
    }

    @Override
    public int hashCode() {
        // XORs the two bit patterns, so swapped points such as (1,2) and (2,1) share a hash, and
        // any point with equal x and y hashes to 0.
        return Float.floatToIntBits(this.x) ^ Float.floatToIntBits(this.y);
    }

    @Override
    public String toString() {
        return "[" + this.x + "x" + this.y + "]";
    }
}
