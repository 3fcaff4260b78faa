/*
 * Hands the result of the daily-bonus status check from MyCreditPage.onResume to the page's UI
 * thread: success goes to CreditClaimRunnable with argument 0, and a failure is logged, then goes
 * to MyCreditRunnable with argument 1.
 */
package com.torletro.videoaddesigner.credit.ui

import app.log.LogHelper
import com.torletro.videoaddesigner.credit.DailyBonusCallback
import credit.listeners.CreditClaimRunnable
import credit.listeners.MyCreditRunnable

class CreditRefreshCallback(private val page: MyCreditPage) : DailyBonusCallback {
    override fun onComplete(result: String) {
        page.runOnUiThread(CreditClaimRunnable(page, result, 0))
    }

    override fun onError(errorMsg: String) {
        LogHelper.error("MyCreditPage", "Update credits error.")
        page.runOnUiThread(MyCreditRunnable(page, 1))
    }
}
