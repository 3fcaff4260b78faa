package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.torletro.videoaddesigner.credit.CurrentSubscriptionCallBack

/**
 * Answer of a purchases query, by kind. Kind 25 (the credit system's subscription check): each
 * purchased subscription Play reports goes to the callback's onComplete; a failed query or no
 * purchased subscription goes to onError, so nothing counts as subscribed that Play does not report.
 */
class BillingDispatchListener(private val callback: CurrentSubscriptionCallBack, private val kind: Int) :
    PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, list: List<Purchase>) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            callback.onError("query purchases failed: ${billingResult.responseCode} ${billingResult.debugMessage}")
            return
        }
        val purchased = list.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        if (purchased.isEmpty()) {
            callback.onError("no purchased subscription")
            return
        }
        for (purchase in purchased) callback.onComplete(purchase)
    }
}
