/*
 * Once a billing client is ready, this queries purchases of the "subs" product type asynchronously
 * and hands the results to a BillingDispatchListener wrapping the CurrentSubscriptionCallBack. A
 * billing client error is only logged, so the wrapped callback's onError is never called from
 * here.
 */
package com.torletro.videoaddesigner.credit

import app.billing.BillingDispatchListener
import com.android.billingclient.api.BillingClient
import app.log.LogHelper

class CreditBillingSubscriptionCallback(private val callback: CurrentSubscriptionCallBack) : CreditBillingClientCallBack {
    override fun onComplete(billingClient: BillingClient) {
        // query params for the "subs" product type
        val builder = com.android.billingclient.api.QueryPurchasesParams.newBuilder()
        builder.setProductType("subs")
        val params = builder.build()
        billingClient.queryPurchasesAsync(params, BillingDispatchListener(this.callback, 25))
    }

    override fun onError(errorMsg: String) {
        LogHelper.error("CreditManager", "[getCreditSystemBilling] errorMsg: $errorMsg.")
    }

}
