/*
 * Immutable integer fraction with field-by-field equality, so 1/2 and 2/4 are not equal.
 */
package app.files;

public final class Rational {
    public final int numerator;
    public final int denominator;
    public static final Rational ZERO = new Rational(0, 0);

    public Rational(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public double toDouble() {
        // Divides in float precision and widens the result to double. When either part is zero the
        // result is NaN, so ZERO also gives NaN.
        return this.numerator != 0 && this.denominator != 0 ? 1.0F * (float)this.numerator / (float)this.denominator : 0.0 / 0.0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Rational)) {
            return false;
        } else {
            Rational r = (Rational)o;
            return this.numerator == r.numerator && this.denominator == r.denominator;
        }
    }

    @Override
    public int hashCode() {
        // Swaps the numerator's two 16-bit halves and XORs in the denominator: 1/2 gives
        // 0x00010000 ^ 2 = 0x00010002.
        return (this.numerator >>> 16 | this.numerator << 16) ^ this.denominator;
    }

    @Override
    public String toString() {
        return "[" + this.numerator + "x" + this.denominator + "]";
    }
}
