/*
 * Starts an asynchronous purchases query for the given product type and routes the result into a
 * DispatchCallback that holds the wrapper and the completion callback. A null type throws
 * IllegalArgumentException before any query is made.
 */
package app.billing

import app.callbacks.DispatchCallback
import com.android.billingclient.api.QueryPurchasesParams

fun queryProductDetailsCoroutine  (
    billingWrapper: GoogleBillingWrapper,
    productType: String?,
    callback: Function1<Int, Unit>
) {
     billingWrapper.billingClient.queryPurchasesAsync( QueryPurchasesParams.newBuilder().apply {
            setProductType(productType ?: throw IllegalArgumentException("Product type must be set"))
        }.build(), DispatchCallback(productType, 7, billingWrapper, callback))
}
