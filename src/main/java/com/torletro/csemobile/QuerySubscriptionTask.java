/*
 * Queries subscription info for a list of product ids. It first makes sure the client holds an API
 * init response, which supplies the public key and key id the request needs. That response is
 * fetched once per client and shared, using double-checked locking on the client together with the
 * volatile apiClient field. The request task runs synchronously inside run, and its outcome
 * reaches the callback through QuerySubscriptionAdapter.
 */
package com.torletro.csemobile;

import android.os.Handler;
import android.os.Looper;

import com.torletro.csemobile.task.QuerySubscriptionRequestTask;
import com.torletro.csemobile.util.ServerConfig;

import apirequest.V2InitResponse;

import java.util.List;

public class QuerySubscriptionTask implements Runnable {
    public final CSEMobile client;
    public final boolean stageEnabled;
    public final CSEMobile.OnQuerySubscription callback;
    public final List productIds;
    public final String productCode;

    public final boolean includeExpired;

    public QuerySubscriptionTask(final CSEMobile client, final boolean stageEnabled, final CSEMobile.OnQuerySubscription callback, final List productIds, final String productCode, final boolean includeExpired) {
        this.client = client;
        this.stageEnabled = stageEnabled;
        this.callback = callback;
        this.productIds = productIds;
        this.productCode = productCode;
        this.includeExpired = includeExpired;
    }

    @Override
    public final void run() {
        if (this.client.apiClient == null) {
            // Locking on the client and checking again means only one thread fetches the init
            // response when several tasks start together; the others reuse the stored response.
            synchronized (this.client) {
                if (this.client.apiClient == null) {
                    try {
                        final String initUrl = (this.stageEnabled ? ServerConfig.DEBUG_BASE_URL : ServerConfig.PRODUCTION_BASE_URL) + ServerConfig.INIT_PATH;
                        this.client.apiClient = V2InitResponse.Companion.fetchInit(initUrl);
                    }
                    catch (Exception ex) {
                        // An init failure is posted to the main looper through FailureNotifier
                        // with code UNKNOWN, and the request is not attempted. apiClient stays
                        // null, so a later run tries again.
                        new Handler(Looper.getMainLooper()).post((Runnable)new FailureNotifier(this, ex));
                        return;
                    }
                }
            }
        }
        new QuerySubscriptionRequestTask((List)this.productIds, this.productCode, this.includeExpired, this.client.apiClient.getPublicKeyPem(), this.client.apiClient.getKeyId(), this.stageEnabled, new QuerySubscriptionAdapter(this)).run();
    }
}
