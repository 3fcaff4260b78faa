/*
 * Once a unique id resolves, requests a member token through BindMemberTokenCallback, which
 * carries the id forward; errors reach the caller tagged "[Bind member]".
 */
package com.torletro.videoaddesigner.credit

class BindMemberUniqueIdCallback(private val creditManager: CreditManager, private val callback: BindMemberCallBack) : UniqueIdCallback {
    override fun onComplete(uniqueId: String) {
        creditManager.requestMemberToken(BindMemberTokenCallback(uniqueId, callback))
    }

    override fun onError(errorMsg: String) {
        callback.onError("[Bind member] $errorMsg")
    }
}
