package app.util;

/**
 * Arithmetic helpers of the title renderer (TitleAnimator).
 */
public final class MathUtils {
    private MathUtils() {
    }

    /**
     * The layer's extent measured from the base: the offset from the base divided by the ratio,
     * plus the base again, e.g. offset 12, base 10, ratio 0.5 and base 10 give 14.
     */
    public static float extent(float offset, float base, float ratio, float base2) {
        return (offset - base) / ratio + base2;
    }
}
