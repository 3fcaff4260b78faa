/*
 * Stand-in for the DRM delivery SDK's request task (not served by Maven Central): it keeps the
 * licence server's url and the request handler, and builds the request through createRequest().
 * The licence server can't be had here, so no request is ever sent and no licence is granted.
 */
package tasks;

import license.LicenseDeliveryRequest;

public abstract class BaseRequestTask {
    /** Hook that adjusts a request before it is sent (for example a delivery configuration). */
    public interface Handler {
    }

    public final String url;
    public final boolean isSecureProxyServer;
    public final int mode;
    protected Handler handler;

    public BaseRequestTask(String url, boolean isSecureProxyServer) {
        this(url, isSecureProxyServer, 1);
    }

    public BaseRequestTask(String url, boolean isSecureProxyServer, int mode) {
        this.url = url;
        this.isSecureProxyServer = isSecureProxyServer;
        this.mode = mode;
    }

    public abstract LicenseDeliveryRequest createRequest();
}
