/*
 * Stand-in for the DRM delivery SDK's licence response (not served by Maven Central). The
 * licence server can't be had here, so none is ever received.
 */
package license;

public class LicenseResponse {
}
