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
            // Uses ==, so 0.0 equals -0.0 while NaN never equals itself. floatToIntBits hashes
            // those cases differently.
            return this.x == r.x && this.y == r.y;
        }
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(this.x) ^ Float.floatToIntBits(this.y);
    }

    @Override
    public String toString() {
        return "[" + this.x + "x" + this.y + "]";
    }
}
