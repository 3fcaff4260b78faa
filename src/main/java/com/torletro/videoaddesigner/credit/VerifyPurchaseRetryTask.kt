/*
 * Handles a verification that returned something other than OK. Below three recorded failures it
 * runs verifyPurchase again with the same arguments; from three on it stops and reports a result
 * to the listener.
 */
package com.torletro.videoaddesigner.credit

class VerifyPurchaseRetryTask(private val creditManager: CreditManager, private val purchaseListener: VerifyPurchaseUniqueIdCallback, private val result: String, private val verifyType: CreditManager.CreditAction, private val productId: String, private val orderId: String, private val verifyCallback: VerifyPurchaseCallback, private val isSubscription: Boolean) : Runnable {
    override fun run() {
        if (creditManager.verifyFailCount.get() >= 3) {
            val verifyResult = CreditManager.VerifyResult.NotYet
            purchaseListener.handleVerifyResult(verifyResult)
            // The text Not Yet reports NotYet, and any other text reports Error.
            if (result == "Not Yet") {
                purchaseListener.handleVerifyResult(verifyResult)
            } else {
                purchaseListener.handleVerifyResult(CreditManager.VerifyResult.Error)
            }
        } else {
            creditManager.verifyPurchase(verifyType, productId, orderId, verifyCallback, isSubscription)
        }
    }
}
