/*
 * Drives purchase verification after the unique id resolves, passing itself to MemberTokenHandler
 * so later steps can call retryVerify or handleVerifyResult. A retry adds one to
 * creditManager.verifyFailCount and posts VerifyPurchaseRetryTask to the main thread one second
 * later. A final result resets the count and informs verifyCallback.
 */
package com.torletro.videoaddesigner.credit

import android.os.Handler
import android.os.Looper
import app.log.LogHelper

class VerifyPurchaseUniqueIdCallback(
    private val creditManager: CreditManager,
    private val bonusInfo: CreditManager.CreditAction,
    private val purchaseInfo: String,
    private val productId: String,
    private val retryOnFail: Boolean,
    private val verifyCallback: VerifyPurchaseCallback
) : UniqueIdCallback {
    override fun onComplete(uniqueId: String) {
        creditManager.requestMemberToken(MemberTokenHandler(bonusInfo, creditManager, purchaseInfo, this, uniqueId, productId, retryOnFail))
    }

    override fun onError(errorMsg: String) {
        // A unique id failure ends verification at once, without a retry.
        handleVerifyResult(CreditManager.VerifyResult.UniqueIdError)
    }

    fun retryVerify(result: String) {
        creditManager.verifyFailCount.addAndGet(1)
        Handler(Looper.getMainLooper()).postDelayed(VerifyPurchaseRetryTask(creditManager, this, result, bonusInfo, purchaseInfo, productId, verifyCallback, retryOnFail), 1000)
    }

    fun handleVerifyResult(type: CreditManager.VerifyResult) {
        creditManager.verifyFailCount.set(0)
        verifyCallback.onComplete(type)
        if (CreditManager.VerifyResult.OK == type) {
            // On OK the whole list is rewritten to prefs as JSON, backup is told the data changed,
            // and credit is refreshed.
            creditManager.subscriptionHistoryCheckList.add(purchaseInfo)
            creditManager.prefs.edit().putString(CreditManager.getPrefKey("prefKeySubscriptionHistoryCheckList"), creditManager.gson.toJson(creditManager.subscriptionHistoryCheckList)).apply()
            creditManager.backupManager.dataChanged()
            creditManager.refreshCredit(null, false, false)
            LogHelper.debug("CreditManager", "[verify purchase] Success.")
        } else {
            LogHelper.error("CreditManager", "[verify purchase] ${type.name} purchaseInfo : $purchaseInfo fail time: ${creditManager.verifyFailCount}.")
        }
    }
}
