/*
 * On finding a current subscription, marks the manager as subscribing, notifies its listener, and
 * asks it to verify the purchase as VerifySub; a failed query is only logged.
 */
package com.torletro.videoaddesigner.credit

import com.android.billingclient.api.Purchase

import org.json.JSONObject

import app.log.LogHelper

class SubscriptionCheckCallback2(val manager: CreditManager) : CurrentSubscriptionCallBack {

    override fun onComplete(purchase: Purchase) {
        this.manager.subscribing.set(true)
        this.manager.subscriptionListener.onCheck()
        // JSONObject.get throws JSONException when originalJson has no productId key.
        val productId = JSONObject(purchase.originalJson).get("productId").toString()
        val purchaseToken = purchase.purchaseToken
        this.manager.verifyPurchase(CreditManager.CreditAction.VerifySub, purchaseToken, productId, SubscriptionCheckCallback(purchase), false)
    }

    override fun onError(errorMsg: String) {
        LogHelper.error("CreditManager", "[Subscription check] Query current Subscribe fail. errorMsg: $errorMsg")
    }
}
