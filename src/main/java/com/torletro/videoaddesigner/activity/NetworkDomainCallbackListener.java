/*
 * Receives the result of a NetworkDomainManager request and does nothing with it. Success and
 * failure both return at once, and the ProjectSelectionListener given to the constructor is not
 * kept.
 */
package com.torletro.videoaddesigner.activity;

import com.torletro.videoaddesigner.util.NetworkDomainManager;

public class NetworkDomainCallbackListener implements NetworkDomainManager.NetworkDomainCallback {
    @Override // com.torletro.videoaddesigner.util.NetworkDomainManager.NetworkDomainCallback
    public final void onFailed(Exception exception) {
    }

    @Override // com.torletro.videoaddesigner.util.NetworkDomainManager.NetworkDomainCallback
    public final void onSuccess() {
    }

    public NetworkDomainCallbackListener(ProjectSelectionActivity.ProjectSelectionListener listener) {
    }
}
