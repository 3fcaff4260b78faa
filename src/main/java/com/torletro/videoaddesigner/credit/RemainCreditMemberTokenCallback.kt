/*
 * With the member token, this fetches the credit system key and continues in
 * RemainCreditServerKeyCallback with the unique id. Token errors go to the optional callback.
 */
package com.torletro.videoaddesigner.credit

class RemainCreditMemberTokenCallback(private val uniqueId: String, private val callback: RemainCreditDetailCallback?) : MemberTokenCallback {
    override fun onComplete(memberToken: String) {
        CreditKeyStore.getCreditSystemKey(CreditManager.keyStore, RemainCreditServerKeyCallback(this.uniqueId, memberToken, this.callback))
    }

    override fun onError(errorMsg: String) {
        callback?.onError(errorMsg)
    }
}
