/*
 * Handles one product-details response for a suspended caller. It logs the response code at a
 * level chosen by the code's group and, on success, publishes the details to
 * billingWrapper.productDetailsMap keyed by product id. It then calls onResult and resumes the
 * continuation. The shared resumed flag makes every later delivery a no-op, because a continuation
 * may be resumed only once.
 */
package app.billing

import android.util.Log
import app.log.LogHelper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

class ProductDetailsResponseHandler(
    private val resumed: Ref.BooleanRef,
    private val billingWrapper: GoogleBillingWrapper,
    private val onResult: ((BillingResult) -> Unit)?,
    private val continuation: Continuation<Unit>
) :
    Any(),
    ProductDetailsResponseListener {
    public override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>) {
        // The flag is checked and set before any other work, so a repeated response skips the
        // logging, the publishing and onResult as well.
        if (!resumed.element) {
            resumed.element = true
            LogHelper.debug("GoogleBillingWrapper", "onProductDetailsResponse")
            val responseCode = billingResult.responseCode
            val debugMessage = billingResult.debugMessage
            when (responseCode) {
                // Codes in this group are logged as errors on the named logger, and also through
                // Log.wtf when debug logging is enabled.
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
                BillingClient.BillingResponseCode.USER_CANCELED,
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                    val message = "onProductDetailsResponse: $responseCode $debugMessage"
                    if (LogHelper.debugEnabled) {
                        Log.wtf("GoogleBillingWrapper", message)
                    }
                    LogHelper.getLogger("GoogleBillingWrapper").error(message)
                }
                // Connection and availability failures are only logged; they post nothing, so the
                // map keeps its previous value.
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
                BillingClient.BillingResponseCode.DEVELOPER_ERROR,
                BillingClient.BillingResponseCode.ERROR ->
                    LogHelper.error("GoogleBillingWrapper", "onProductDetailsResponse: $responseCode $debugMessage")
                BillingClient.BillingResponseCode.OK -> {
                    LogHelper.info("GoogleBillingWrapper", "onProductDetailsResponse: $responseCode $debugMessage")
                    val productDetailsLiveData = billingWrapper.productDetailsMap
                    // A null list posts an empty map, so observers still receive a value after a
                    // successful response.
                    if (productDetailsList == null) {
                        LogHelper.warn("GoogleBillingWrapper", "onProductDetailsResponse: null ProductDetails list")
                        productDetailsLiveData.postValue(emptyMap<String?, ProductDetails>())
                    } else {
                        // publish the details keyed by product id
                        val map = HashMap<String?, ProductDetails>()
                        // If two entries share a productId, the later entry overwrites the earlier
                        // one in the map.
                        for (details in productDetailsList) {
                            map[details.productId] = details
                        }
                        LogHelper.info("GoogleBillingWrapper", "onProductDetailsResponse: count ${map.size}")
                        productDetailsLiveData.postValue(map)
                    }
                }
            }
            // Codes matched by no branch also end up here; onResult sees every handled result
            // before the coroutine is resumed.
            onResult?.invoke(billingResult)
            continuation.resume(Unit)
        }
    }
}
