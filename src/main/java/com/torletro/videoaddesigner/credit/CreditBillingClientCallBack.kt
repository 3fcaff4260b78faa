/*
 * Receives a ready BillingClient or an error message; CreditBillingSubscriptionCallback and
 * PurchaseHistoryBillingCallback run their queries in onComplete.
 */
package com.torletro.videoaddesigner.credit

import com.android.billingclient.api.BillingClient

interface CreditBillingClientCallBack {
    fun onComplete(billingClient: BillingClient)
    fun onError(errorMsg: String)
}
