package com.torletro.csemobile.task;

import androidx.annotation.NonNull;

import com.torletro.csemobile.DeliveryConfiguration;

import license.AcquireLicenseRequest;
import license.LicenseDeliveryRequest;
import license.LicenseError;
import license.LicenseResponse;
import license.RequestInfo;
import tasks.BaseRequestTask;

/**
 * Task that builds a license acquisition request.
 */
public final class AcquireLicenseRequestTask extends BaseRequestTask {
    /**
     * OnAcquireLicenseListener provides callbacks for task requests.
     */
    public interface OnAcquireLicenseListener {
        void onSuccess(LicenseResponse response, RequestInfo request);

        void onFailure(Exception error, LicenseError.Type type, RequestInfo request);
    }

    /**
     * Final and public, so these values are readable and cannot change once the constructor
     * returns.
     */
    public final String token, secretKey, serialNo;
    public final int flags;

    /**
     * Creates a license acquisition task.
     * @param url The url of proxy server.
     * @param token The authentication token of service.
     * @param secret_key The secret key of de-scrambler.
     * @param serialNo Drm delivery serial no.
     * @param isSecureProxyServer Whether the proxy server is secure.
     * @param config Drm delivery configuration
     */
    public AcquireLicenseRequestTask(@NonNull String url,
                                     @NonNull String token,
                                     @NonNull String secret_key,
                                     @NonNull String serialNo,
                                     @NonNull boolean isSecureProxyServer,
                                     @NonNull DeliveryConfiguration config) {
        super(url, isSecureProxyServer);
        // Java requires the super call first, so the handler is only assigned after the superclass
        // is built.
        handler = new DeliveryConfigurationHandler(config);

        this.token = token;
        secretKey = secret_key;
        this.serialNo = serialNo;
        // Fixed at 0 here as well, so both constructors produce the same request fields.
        flags = 0;
    }

    /**
     * Creates a license acquisition task; the last argument is ignored.
     */
    public AcquireLicenseRequestTask(@NonNull String url,
                                     @NonNull String token,
                                     @NonNull String secret_key,
                                     @NonNull String serialNo,
                                     @NonNull boolean isSecureProxyServer,
                                     @NonNull DeliveryConfiguration config,
                                     int mode) {
        // This superclass constructor takes a literal 0 where the other constructor uses the
        // two-argument form, so the superclass state can differ between the constructors.
        super(url, isSecureProxyServer, 0);
        handler = new DeliveryConfigurationHandler(config);

        this.token = token;
        secretKey = secret_key;
        this.serialNo = serialNo;
        flags = 0;
    }

    /**
     * Creates the license acquisition request for this task.
     * @return the license delivery request
     */
    @Override
    public final LicenseDeliveryRequest createRequest() {
        // Every request carries flags 0, since both constructors set it and it is final; token,
        // key and serial number go in as passed.
        return new AcquireLicenseRequest(flags, url, token, secretKey, serialNo);
    }
}
