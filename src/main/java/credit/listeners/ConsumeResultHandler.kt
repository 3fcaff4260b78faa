/*
 * Handles the result of consuming a billing purchase, as a function that takes the BillingResult
 * and a token. On OK it records first-purchase products in private preferences, hands the purchase
 * to the activity, and asks the credit manager to refresh credits through a
 * ShopCreditRefreshCallback. On any other code it logs the failure, resets the activity's purchase
 * state and posts a runnable to the UI thread.
 */
package credit.listeners

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.torletro.videoaddesigner.credit.ui.CreditShopActivity

class ConsumeResultHandler(
    private val sku: String,
    private val activity: CreditShopActivity,
    private val purchase: Purchase
) : (BillingResult, String) -> Unit {
    override fun invoke(result: BillingResult, outToken: String) {
        var responseCode = result.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // Takes the purchase's first product id and falls back to the constructor sku only
            // when the product list is empty.
            val skuInCase = purchase.products.firstOrNull() ?: sku
            if (skuInCase.contains("first_purchase")) {
                val props = activity.getSharedPreferences("iap_shared_preference", android.content.Context.MODE_PRIVATE)
                props.edit().putBoolean("2000_credit_first_purchase", true).apply()
                activity.runOnUiThread(ActivityRunnable(activity, 3))
            }
            activity.onPurchaseCompleted(purchase)
            Log.i("CreditShopActivity", "[purchase] Monetize_Credit_Success sku=$sku")

            val callback = ShopCreditRefreshCallback(activity)
            activity.creditManager.refreshCredit(callback, false, false)
        } else {
            val products = purchase.products
            Log.w("CreditShopActivity", "[purchase] Failed to consume purchase: $products, responseCode=$responseCode")
            activity.resetPurchaseState()
            activity.runOnUiThread(ActivityRunnable(activity, 2))
        }
    }
}
