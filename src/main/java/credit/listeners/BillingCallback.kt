/*
 * Receives billing results for the credit shop. In mode 0 the result is a readiness flag; once it
 * is true, the activity stops observing billingReady and queries prices. Otherwise the result is a
 * list of purchases, each consumed through PriceQueryCallback type 0 while their product ids are
 * logged.
 */
package credit.listeners

import android.util.Log
import app.billing.GoogleBillingWrapper
import com.android.billingclient.api.Purchase
import com.torletro.videoaddesigner.credit.ui.CreditShopActivity

class BillingCallback(val billing: GoogleBillingWrapper, val activity:CreditShopActivity, val mode: Int): (Any?)->Unit {
    override fun invoke(result: Any?) {
        when (mode) {
            0 -> {
                val isReady = result as Boolean
                if (isReady) {
                    billing.billingReady.removeObservers(activity)
                    activity.queryPrices()
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val purchases = result as List<Purchase>
                val sb = java.lang.StringBuilder()
                // Example: purchases with products [a] and [b, c] log as "a, b,c". An empty list
                // logs "[]" and still clears the flag.
                for (purchase in purchases) {
                    val products =
                        if (purchase.products.size == 1) purchase.products[0] else purchase.products
                            .joinToString(",")
                    if (sb.isNotEmpty()) {
                        sb.append(", ").append(products)
                    } else {
                        sb.append(products)
                    }

                    billing.consumePurchaseAsync(purchase, PriceQueryCallback(0, activity, purchase))
                }
                Log.i("CreditShopActivity",
                    "[handlePurchaseItems] Un-consumed purchases: [${sb}]")
                // The flag is cleared once consumption has been requested, not when it completes.
                activity.isQueryingConsumables.set(false)
            }
        }
    }
}
