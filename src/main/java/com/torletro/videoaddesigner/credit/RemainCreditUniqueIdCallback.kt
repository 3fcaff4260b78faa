/*
 * This is the first step of the remaining-credit chain. With a unique id, it requests a member
 * token from CreditManager and continues in RemainCreditMemberTokenCallback. Errors go to the
 * optional callback.
 */
package com.torletro.videoaddesigner.credit

class RemainCreditUniqueIdCallback(private val creditManager: CreditManager, private val callback: RemainCreditDetailCallback?) : UniqueIdCallback {
    override fun onComplete(uniqueId: String) {
        val uuid = uniqueId
        creditManager.requestMemberToken(RemainCreditMemberTokenCallback(uuid, this.callback))
    }

    override fun onError(errorMsg: String) {
        this.callback?.onError(errorMsg)
    }
}
