/*
 * A resolved unique id leads to a member-token request through UniqueIdTokenCallback, which
 * carries both account flags; errors go straight to the caller's callback.
 */
package com.torletro.videoaddesigner.credit

class UniqueIdResultCallback(
    val manager: CreditManager,
    val accountCheck: Boolean,
    val callback: RemainCreditCallback?,
    val accountDelete: Boolean
) : UniqueIdCallback {

    override fun onComplete(uniqueId: String) {
        manager.requestMemberToken(UniqueIdTokenCallback(uniqueId, manager, callback, accountCheck, accountDelete))
    }

    override fun onError(errorMsg: String) {
        callback?.onError(errorMsg)
    }
}
