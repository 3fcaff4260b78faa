/*
 * Binding step after the member token arrives: fetches the credit system key with the unique id,
 * token and caller callback, and tags errors "[Bind member]".
 */
package com.torletro.videoaddesigner.credit

class BindMemberTokenCallback(
    private val uniqueId: String,
    private val callback: BindMemberCallBack
) : MemberTokenCallback {
    override fun onComplete(memberToken: String) {
        CreditKeyStore.getCreditSystemKey(CreditManager.keyStore, CreditSystemKeyCallback(uniqueId, memberToken, callback))
    }

    override fun onError(errorMsg: String) {
        callback.onError("[Bind member] $errorMsg")
    }
}
