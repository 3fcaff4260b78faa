/*
 * Stand-in for the DRM delivery SDK's description of a sent request (not served by Maven
 * Central): the request it was made from.
 */
package license;

public class RequestInfo {
    public final LicenseDeliveryRequest request;

    public RequestInfo(LicenseDeliveryRequest request) {
        this.request = request;
    }
}
