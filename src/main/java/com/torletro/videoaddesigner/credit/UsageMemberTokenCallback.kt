/*
 * Second step of the usage request: once a member token arrives, it fetches the credit system key
 * and passes id, token and callback on to UsageServerKeyCallback. Token errors go straight to the
 * UsageCallback.
 */
package com.torletro.videoaddesigner.credit

class UsageMemberTokenCallback(memberId: String, callback: UsageCallback) : MemberTokenCallback {
    val callback: UsageCallback
    val memberId: String

    init {
        this.memberId = memberId
        this.callback = callback
    }

    override fun onComplete(memberToken: String) {
        CreditKeyStore.getCreditSystemKey(CreditManager.keyStore, UsageServerKeyCallback(memberId, memberToken, callback))
    }

    override fun onError(errorMsg: String) {
        callback.onError(errorMsg)
    }
}
