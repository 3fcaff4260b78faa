/*
 * This is the second step of the daily bonus chain. With the member token, it fetches the credit
 * system key and passes the unique id, token and callback on to DailyBonusServerKeyCallback. A
 * token error goes straight to the optional callback.
 */
package com.torletro.videoaddesigner.credit

class DailyBonusMemberTokenCallback(
        private val uniqueId: String,
        private val creditManager: CreditManager,
        private val callback: DailyBonusCallback?
) : MemberTokenCallback {
    override fun onComplete(memberToken: String) {
        CreditKeyStore.getCreditSystemKey(CreditManager.keyStore, DailyBonusServerKeyCallback(this.uniqueId, memberToken, this.creditManager, this.callback))
    }

    override fun onError(errorMsg: String) {
        this.callback?.onError(errorMsg)
    }
}
