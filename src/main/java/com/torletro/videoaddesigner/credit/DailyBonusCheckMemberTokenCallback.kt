/*
 * Daily bonus check step after the member token arrives: fetches the credit system key and passes
 * the unique id, token and UpdateServerKeyCallback onward. A token failure is logged and sent to
 * every waiting caller.
 */
package com.torletro.videoaddesigner.credit

import app.log.LogHelper

class DailyBonusCheckMemberTokenCallback(
    private val uniqueId: String,
    private val creditManager: CreditManager,
    private val failureCallback: UpdateServerKeyCallback
) : MemberTokenCallback {
    override fun onComplete(memberToken: String) {
        CreditKeyStore.getCreditSystemKey(
            CreditManager.keyStore,
            DailyBonusCheckServerKeyCallback(uniqueId, memberToken, creditManager, failureCallback)
        )
    }

    override fun onError(errorMsg: String) {
        LogHelper.error("CreditManager", "[CheckDailyBonus] getMemberToken failed: $errorMsg")
        failureCallback.notifyError(errorMsg)
    }
}
