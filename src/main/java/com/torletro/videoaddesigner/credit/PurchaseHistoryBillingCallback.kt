/*
 * Once a billing client is ready, this queries purchase history with the stored params and hands
 * the results to a DispatchListener with the history callback and the purchase type. On a client
 * error it both notifies the callback and logs. The purchase type appears in each message, so
 * failures for different types can be told apart.
 */
package com.torletro.videoaddesigner.credit

import app.log.LogHelper
import app.pip.trim.DispatchListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchaseHistoryParams

class PurchaseHistoryBillingCallback(
        private val purchaseHistoryParams: QueryPurchaseHistoryParams,
        private val callback: PurchaseHistoryCallBack,
        private val purchaseType: String
) : CreditBillingClientCallBack {
    override fun onComplete(billingClient: BillingClient) {
        billingClient.queryPurchaseHistoryAsync(this.purchaseHistoryParams, DispatchListener(15, this.callback, this.purchaseType))
    }

    override fun onError(errorMsg: String) {
        callback.onError("[UniqueId] getHistoryPurchase type : $purchaseType, errorMsg: $errorMsg")
        LogHelper.error("CreditManager", "[UniqueId] getHistoryPurchase type : $purchaseType, errorMsg: $errorMsg.")
    }

}
