/*
 * Chains a unique-id lookup into a member-token request, and id errors go straight to the usage
 * callback.
 */
package com.torletro.videoaddesigner.credit

class UniqueIdForwarder(private val creditManager: CreditManager, private val usageCallback: UsageCallback) : UniqueIdCallback {
    override fun onComplete(uniqueId: String) {
        creditManager.requestMemberToken(UsageMemberTokenCallback(uniqueId, usageCallback))
    }

    override fun onError(errorMsg: String) {
        usageCallback.onError(errorMsg)
    }
}
