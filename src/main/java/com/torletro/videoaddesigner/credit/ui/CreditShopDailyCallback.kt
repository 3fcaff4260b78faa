/*
 * Posts the daily-credit status result to CreditShopActivity's UI thread as CreditShopTask with
 * argument 0; a failure is logged under the CreditShopActivity tag and posted as ActivityRunnable
 * with argument 7.
 */
package com.torletro.videoaddesigner.credit.ui

import android.util.Log
import com.torletro.videoaddesigner.credit.DailyBonusCallback
import credit.listeners.ActivityRunnable
import credit.listeners.CreditShopTask

class CreditShopDailyCallback(private val activity: CreditShopActivity) : DailyBonusCallback {
    override fun onComplete(result: String) {
        activity.runOnUiThread(CreditShopTask(activity, result, 0))
    }

    override fun onError(errorMsg: String) {
        Log.e("CreditShopActivity", "Check daily credit status error.")
        activity.runOnUiThread(ActivityRunnable(activity, 7))
    }
}
