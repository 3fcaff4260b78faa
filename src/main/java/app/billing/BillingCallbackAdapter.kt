/*
 * Adapts Play Billing product-details and consume responses onto one untyped two-argument
 * callback. The argument types differ by path, so the receiver must know which kind of response it
 * was registered for.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener

class BillingCallbackAdapter(val callback: Function2<Any?, Any?, Unit>?) : ProductDetailsResponseListener, ConsumeResponseListener {
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>) {
        // Product details arrive as (Boolean success, list), where success means the response code
        // is OK; a null callback is skipped.
        callback?.invoke(billingResult.responseCode == BillingClient.BillingResponseCode.OK, productDetailsList)
    }

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        // Consume results arrive as (BillingResult, purchase token). Unlike the details path, the
        // callback must be non-null here, because the !! operator throws otherwise.
        callback!!.invoke(billingResult, purchaseToken)
    }
}
