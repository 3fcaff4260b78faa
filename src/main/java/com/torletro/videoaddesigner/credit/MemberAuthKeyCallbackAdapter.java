/*
 * Turns the member-auth init task's complete, error and cancel results into calls on a
 * MemberAuthServerKeyCallback. A non-null key is saved into the CreditKeyStore's memberAuthKey
 * before the callback is notified. Null keys and cancels reach the callback as error text, while
 * an error without a message is dropped silently.
 */
package com.torletro.videoaddesigner.credit;

import com.torletro.videoaddesigner.credit.data.MemberAuthKeyInfo;

public final class MemberAuthKeyCallbackAdapter implements MemberAuthTaskWorker.MemberAuthAPI_Init.Callback {
    public MemberAuthKeyCallbackAdapter(CreditKeyStore owner, MemberAuthServerKeyCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public final CreditKeyStore owner;
    public final MemberAuthServerKeyCallback callback;

    @Override
    public void complete(MemberAuthKeyInfo result) {
        MemberAuthKeyInfo data = (MemberAuthKeyInfo) result;
        if (data != null) {
            owner.memberAuthKey = data;
            if (callback != null) {
                callback.onComplete(data);
            }
        } else if (callback != null) {
            callback.onError("Server response null.");
        }
    }

    @Override
    public void error(MemberAuthErrorInfo result) {
        MemberAuthErrorInfo errorInfo = (MemberAuthErrorInfo) result;
        // The message is checked as well because it can be set to null even though it starts
        // empty.
        if (errorInfo != null && errorInfo.message != null && callback != null) {
            callback.onError(errorInfo.message);
        }
    }

    @Override
    public void cancel(Void unused) {
        if (callback != null) {
            callback.onError("Update MemberAuth server key cancel.");
        }
    }
}
