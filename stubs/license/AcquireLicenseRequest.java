/*
 * Stand-in for the DRM delivery SDK's licence acquisition request (not served by Maven Central):
 * it carries the service token, the de-scrambler's secret key and the delivery serial number.
 * The licence server can't be had here, so it is never sent and no licence is granted.
 */
package license;

public class AcquireLicenseRequest extends LicenseDeliveryRequest {
    public final String token;
    public final String secretKey;
    public final String serialNo;

    public AcquireLicenseRequest(int flags, String url, String token, String secretKey, String serialNo) {
        super(flags, url);
        this.token = token;
        this.secretKey = secretKey;
        this.serialNo = serialNo;
    }
}
