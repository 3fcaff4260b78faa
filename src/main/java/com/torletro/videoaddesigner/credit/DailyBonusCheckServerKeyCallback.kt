/*
 * Daily bonus check step once the credit system key is known: runs the DailyBonusCheck task on
 * ExecutorUtil with the unique id, member token and key, and DailyBonusCheckCallback parses the
 * result.
 */
package com.torletro.videoaddesigner.credit

import app.log.LogHelper
import com.torletro.videoaddesigner.credit.data.CreditSystemKeyInfo

class DailyBonusCheckServerKeyCallback(
    private val uniqueId: String,
    private val memberToken: String,
    private val creditManager: CreditManager,
    private val failureCallback: UpdateServerKeyCallback
) : CreditSystemServerKeyCallback {
    override fun onComplete(serverKey: CreditSystemKeyInfo) {
        ExecutorUtil.execute(CreditSystemTaskWorker.CreditSystemTask_DailyBonusCheck(uniqueId, memberToken, serverKey, DailyBonusCheckCallback(creditManager, failureCallback)))
    }

    /**
     * A key failure ends the whole check and fails all waiting callers.
     */
    override fun onError(errorMsg: String) {
        LogHelper.error("CreditManager", "[CheckDailyBonus] getCreditSystemServerKey failed: $errorMsg")
        failureCallback.notifyError(errorMsg)
    }
}
