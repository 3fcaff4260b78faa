/*
 * Stand-in for the DRM delivery SDK's licence error kinds (not served by Maven Central).
 */
package license;

public final class LicenseError {
    public enum Type {
        NETWORK,
        SERVER,
        DENIED
    }

    private LicenseError() {
    }
}
