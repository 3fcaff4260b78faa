/*
 * A runnable that applies a product price query to CreditShopActivity: it stores formatted prices
 * and product details by id, then redraws the items, but only while the activity is active. Every
 * requested SKU ends up with a price string. SKUs missing from a successful result get "--", all
 * SKUs get "--" on failure, and failure also sets a click listener on the restore button.
 */
package credit.listeners

import android.util.Log
import com.android.billingclient.api.ProductDetails
import com.torletro.videoaddesigner.credit.ui.CreditShopActivity

class PriceUpdateTask(
    private val activity: CreditShopActivity,
    private val success: Boolean,
    private val products: List<ProductDetails>,
    private val skuIds: ArrayList<String>
) : Runnable {
    override fun run() {
        if (activity.isActive) {
            val prices = activity.skuPrices
            if (success) {
                Log.i("CreditShopActivity", "[updatePrice] Query price completed. Products: ${products.size}")
                products.forEach { detail ->
                    val price = detail.oneTimePurchaseOfferDetails?.formattedPrice ?: "--"
                    prices[detail.productId] = price
                    activity.skuDetails[detail.productId] = detail
                }
                // For example, skuIds [a, b] with only a returned gives a its formatted price and
                // b "--".
                skuIds.forEach { if (!prices.containsKey(it)) prices[it] = "--" }
            } else {
                Log.i("CreditShopActivity", "[updatePrice] Query price error")
                skuIds.forEach { prices[it] = "--" }

                val restoreBtn = activity.restoreButton
                restoreBtn?.setOnClickListener(ActivityClickListener(activity, 4))
            }
            activity.refreshItems()
        }
    }
}
