/*
 * This is the third step of the daily bonus chain. With the server key, it builds the
 * get-daily-bonus task from the unique id and member token carried from earlier steps and runs it
 * through ExecutorUtil. DailyBonusTaskCallback handles the task's result, and key errors go to the
 * optional callback.
 */
package com.torletro.videoaddesigner.credit

import com.torletro.videoaddesigner.credit.data.CreditSystemKeyInfo

class DailyBonusServerKeyCallback(
        private val uniqueId: String,
        private val memberToken: String,
        private val creditManager: CreditManager,
        private val callback: DailyBonusCallback?
) : CreditSystemServerKeyCallback {
    override fun onComplete(serverKey: CreditSystemKeyInfo) {
        val task = CreditSystemTaskWorker.CreditSystemTask_GetDailyBonus(this.uniqueId, this.memberToken, serverKey, DailyBonusTaskCallback(this.creditManager, this.callback))
        ExecutorUtil.execute(task)
    }

    override fun onError(errorMsg: String) {
        this.callback?.onError(errorMsg)
    }
}
