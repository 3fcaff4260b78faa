/*
 * Stand-in for the DRM delivery SDK's request (not served by Maven Central): the url it goes to
 * and its flags. The licence server can't be had here, so it is never sent.
 */
package license;

public class LicenseDeliveryRequest {
    public final int flags;
    public final String url;

    public LicenseDeliveryRequest(int flags, String url) {
        this.flags = flags;
        this.url = url;
    }
}
