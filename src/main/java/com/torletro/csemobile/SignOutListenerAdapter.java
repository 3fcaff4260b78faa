/*
 * Forwards sign-out results from SignOutRequestTask to an OnSignOut callback that may be null;
 * when it is null, both success and failure are silently dropped.
 */
package com.torletro.csemobile;

import com.torletro.csemobile.task.SignOutRequestTask;

import apirequest.ResponseInfo;

public class SignOutListenerAdapter implements SignOutRequestTask.OnSignOutListener {
    public final CSEMobile.OnSignOut callback;

    public SignOutListenerAdapter(final CSEMobile client, final CSEMobile.OnSignOut callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(final Exception ex, final ResponseInfo.ResultCode resultCode) {
        if (callback == null) {
            return;
        }
        this.callback.onFailure(ex, resultCode);
    }

    @Override
    public final void onSuccess() {
        if (callback == null) {
            return;
        }
        this.callback.onSuccess();
    }
}
