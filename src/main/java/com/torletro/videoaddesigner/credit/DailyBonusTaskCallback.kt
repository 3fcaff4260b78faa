/*
 * This is the final step of the daily bonus chain: it applies the task result to CreditManager and
 * reports it on the main thread. When the bonus is newly received, it stores the new total, posts
 * a progress update, marks the bonus received and refreshes credit. In both branches it then
 * dispatches the result and calls finishDailyBonus. Cancel and error only forward a message to the
 * optional callback.
 */
package com.torletro.videoaddesigner.credit

import app.telrenor.DispatchTask
import util.ActivityProgressRunnable
import app.log.LogHelper
import com.torletro.videoaddesigner.credit.data.DailyBonusInfo
import storage.ThreadUtils

class DailyBonusTaskCallback(private val creditManager: CreditManager, private val callback: DailyBonusCallback?) : CreditSystemTaskWorker.CreditSystemTask_GetDailyBonus.Callback {
    override fun cancel(result: Void?) {
        this.callback?.onError("Get Daily Bonus cancel.")
    }

    override fun complete(result: DailyBonusInfo?) {
        // The result must be non-null; a null result throws NullPointerException here, before any
        // CreditManager state changes.
        if (result!!.isReceived) {
            val remainCredit = result.totalRemain
            creditManager.remainCredit.set(remainCredit)
            ThreadUtils.postToMainThread(ActivityProgressRunnable(this.creditManager, remainCredit, 18))
            this.creditManager.dailyBonusReceived.set(true)
            this.creditManager.refreshCredit(null, false, false)
            LogHelper.debug("CreditManager", "[GetDailyBonus] get daily success.")
        } else {
            LogHelper.debug("CreditManager", "[GetDailyBonus] Already get daily.")
        }
        // The result is dispatched whether or not the bonus was newly received, so the
        // already-received case reaches the caller through the same path.
        ThreadUtils.postToMainThread(DispatchTask(29, result, this.callback))
        CreditManager.finishDailyBonus(this.creditManager)
    }

    override fun error(error: CreditServerUrls.CreditSystemErrorInfo) {
        this.callback?.onError(error.message)
    }
}
