/*
 * Once the verify-purchase server key arrives, starts the server check that matches the action.
 * VerifySub runs subscription verification unless the product was already verified, VerifyPurchase
 * runs one-time verification, and any other action does nothing. Results reach the listener
 * through SubscriptionVerifyCallback or OneTimePurchaseVerifyCallback, and a key failure reports
 * ServerKeyError.
 */
package com.torletro.videoaddesigner.credit

import app.log.LogHelper
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.credit.data.VerifyPurchaseKeyInfo

class VerifyPurchaseKeyHandler(
    private val verifyType: CreditManager.CreditAction,
    private val creditManager: CreditManager,
    private val productId: String,
    private val purchaseListener: VerifyPurchaseUniqueIdCallback,
    private val packageName: String,
    private val purchaseToken: String,
    private val orderId: String,
    private val isSubscription: Boolean
) : VerifyPurchaseKeyCallback {
    override fun onComplete(serverKey: VerifyPurchaseKeyInfo) {
        if (CreditManager.CreditAction.VerifySub == verifyType) {
            // An already-verified subscription returns OK without a server call, so the key
            // fetched for this request goes unused.
            if (creditManager.verifiedSubscriptions.contains(productId)) {
                LogHelper.debug("CreditManager", "[Subscription check] This subscription has already verified.")
                purchaseListener.handleVerifyResult(CreditManager.VerifyResult.OK)
                return
            }
            ExecutorUtil.execute(
                VerifyPurchaseTaskWorker.VerifyPurchaseTask_VerifySubscription(
                    packageName, purchaseToken, productId, orderId, App.getInstance().applicationContext.packageName, isSubscription, serverKey, SubscriptionVerifyCallback(purchaseListener)))
        } else if (CreditManager.CreditAction.VerifyPurchase == verifyType) {
            // The one-time path skips the verified-subscriptions check and passes no
            // isSubscription flag.
            ExecutorUtil.execute(
                VerifyPurchaseTaskWorker.VerifyPurchaseTask_VerifyOneTimePurchase(
                    packageName, purchaseToken, productId, orderId,
                    App.getInstance().applicationContext.packageName, serverKey, OneTimePurchaseVerifyCallback(purchaseListener)))
        }
    }

    override fun onError(errorMsg: String) {
        purchaseListener.handleVerifyResult(CreditManager.VerifyResult.ServerKeyError)
    }
}
