/*
 * Turns the server-key task's complete, error and cancel results into calls on a
 * CreditSystemServerKeyCallback. A received key is stored on the CreditKeyStore before the
 * callback is notified. A null key and a cancel both reach the callback as error text, and the
 * callback itself may be null.
 */
package com.torletro.videoaddesigner.credit;

import com.torletro.videoaddesigner.credit.data.CreditSystemKeyInfo;

public final class CreditSystemKeyCallbackAdapter implements CreditSystemTaskWorker.CreditSystemTask_UpdateServerKey.Callback {
    public CreditSystemKeyCallbackAdapter(CreditKeyStore owner, CreditSystemServerKeyCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public final CreditKeyStore owner;
    public final CreditSystemServerKeyCallback callback;

    @Override
    public void complete(CreditSystemKeyInfo result) {
        CreditSystemKeyInfo data = (CreditSystemKeyInfo) result;
        // The key is stored whether or not a callback is set.
        if (data != null) {
            owner.creditSystemKey = data;
            if (callback != null) {
                callback.onComplete(data);
            }
        } else if (callback != null) {
            callback.onError("Server response null.");
        }
    }

    @Override
    public void error(CreditServerUrls.CreditSystemErrorInfo result) {
        CreditServerUrls.CreditSystemErrorInfo errorInfo = (CreditServerUrls.CreditSystemErrorInfo) result;
        // An error with no info or a null message is dropped without notifying the callback,
        // unlike the null-key case in complete.
        if (errorInfo != null && errorInfo.message != null && callback != null) {
            callback.onError(errorInfo.message);
        }
    }

    @Override
    public void cancel(Void unused) {
        if (callback != null) {
            callback.onError("Update CreditSystem server key cancel.");
        }
    }
}
