/*
 * Posts a bonus result to CreditShopActivity's UI thread as CreditShopTask with argument 1, or an
 * ActivityRunnable with argument 8 on failure, without logging.
 */
package com.torletro.videoaddesigner.credit.ui

import com.torletro.videoaddesigner.credit.DailyBonusCallback
import credit.listeners.ActivityRunnable
import credit.listeners.CreditShopTask

class CreditShopBonusCallback(private val activity: CreditShopActivity) : DailyBonusCallback {
    override fun onComplete(result: String) {
        activity.runOnUiThread(CreditShopTask(activity, result, 1))
    }

    override fun onError(errorMsg: String) {
        activity.runOnUiThread(ActivityRunnable(activity, 8))
    }
}
