/*
 * Hands the outcome of the claim from MyCreditPage.claimDailyBonus to the page's UI thread:
 * CreditClaimRunnable with argument 1 on success, and MyCreditRunnable with argument 2 on failure.
 */
package com.torletro.videoaddesigner.credit.ui

import com.torletro.videoaddesigner.credit.DailyBonusCallback
import credit.listeners.CreditClaimRunnable
import credit.listeners.MyCreditRunnable

class DailyBonusClaimCallback(private val page: MyCreditPage) : DailyBonusCallback {
    override fun onComplete(result: String) {
        page.runOnUiThread(CreditClaimRunnable(page, result, 1))
    }

    override fun onError(errorMsg: String) {
        page.runOnUiThread(MyCreditRunnable(page, 2))
    }
}
