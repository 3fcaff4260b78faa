/*
 * Immutable pair of flags that tell whether moving backward and moving frontward are enabled, with
 * value-based equals, hashCode and toString.
 */
package app.pip;

public final class PiPSwapCapability {
    public final boolean isBackwardEnabled;
    public final boolean isFrontwardEnabled;

    public PiPSwapCapability(boolean isBwEnabled, boolean isFrEnabled) {
        this.isBackwardEnabled = isBwEnabled;
        this.isFrontwardEnabled = isFrEnabled;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PiPSwapCapability)) {
            return false;
        }
        // Two instances are equal exactly when both flags match.
        PiPSwapCapability indices = (PiPSwapCapability) other;
        return this.isBackwardEnabled == indices.isBackwardEnabled
                && this.isFrontwardEnabled == indices.isFrontwardEnabled;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the backward flag's hash plus the frontward flag's hash, so equal
        // pairs always hash equally.
        int bw = Boolean.hashCode(this.isBackwardEnabled) * 31;
        int fr = Boolean.hashCode(this.isFrontwardEnabled);
        return bw + fr;
    }

    public final String toString() {
        return "PiPSwapCapability(isBackwardEnabled=" + this.isBackwardEnabled + ", isFrontwardEnabled=" + this.isFrontwardEnabled + ")";
    }

}
