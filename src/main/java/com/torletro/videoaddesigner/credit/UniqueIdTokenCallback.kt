/*
 * With the unique id and member token both known, fetches the credit-system key from
 * CreditManager.keyStore and continues in ServerKeyCallback; a token error is reported without
 * changing connectionState.
 */
package com.torletro.videoaddesigner.credit

class UniqueIdTokenCallback(
    val uniqueId: String,
    val manager: CreditManager,
    val callback: RemainCreditCallback?,
    val accountCheck: Boolean,
    val accountDelete: Boolean
) : MemberTokenCallback {

    override fun onComplete(memberToken: String) {
        CreditKeyStore.getCreditSystemKey(CreditManager.keyStore, ServerKeyCallback(uniqueId, memberToken, manager, callback, accountCheck, accountDelete))
    }

    override fun onError(errorMsg: String) {
        callback?.onError(errorMsg)
    }
}
