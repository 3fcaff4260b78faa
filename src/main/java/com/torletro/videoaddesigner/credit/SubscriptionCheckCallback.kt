/*
 * Logs the outcome of verifying an existing subscription purchase, including its original JSON.
 * Any result other than VerifyResult.OK is logged as an error, and nothing else happens.
 */
package com.torletro.videoaddesigner.credit

import com.android.billingclient.api.Purchase
import app.log.LogHelper

class SubscriptionCheckCallback(
    private val purchase: Purchase
) : VerifyPurchaseCallback {
    override fun onComplete(result: CreditManager.VerifyResult) {
        if (CreditManager.VerifyResult.OK == result) {
            LogHelper.debug("CreditManager", "[Subscription check] verify current Subscribe success ${purchase.originalJson}")
        } else {
            LogHelper.error("CreditManager", "[Subscription check] verify current Subscribe failed ${purchase.originalJson}")
        }
    }
}
