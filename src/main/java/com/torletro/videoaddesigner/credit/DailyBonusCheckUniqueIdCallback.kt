/*
 * Daily bonus check step after the unique id resolves: requests a member token and threads the
 * same UpdateServerKeyCallback through, so a later failure reaches all waiting callers.
 */
package com.torletro.videoaddesigner.credit

import app.log.LogHelper

class DailyBonusCheckUniqueIdCallback(
    private val creditManager: CreditManager,
    private val failureCallback: UpdateServerKeyCallback
) : UniqueIdCallback {
    override fun onComplete(uniqueId: String) {
        creditManager.requestMemberToken(DailyBonusCheckMemberTokenCallback(uniqueId, creditManager, failureCallback))
    }

    override fun onError(errorMsg: String) {
        LogHelper.error("CreditManager", "[CheckDailyBonus] getUniqueId failed: $errorMsg")
        failureCallback.notifyError(errorMsg)
    }
}
