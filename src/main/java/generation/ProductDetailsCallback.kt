package generation

import com.android.billingclient.api.ProductDetails
import com.torletro.videoaddesigner.quaverio.QuaveRioViewModel

/**
 * Callback of GoogleBillingWrapper.queryProductDetailsWithCallback (through BillingCallbackAdapter:
 * first argument whether the query succeeded, second the product details list).
 * mode 0: QuaveRio's credit products go into the view model's IapState.
 */
class ProductDetailsCallback(
    @JvmField
    val viewModel: QuaveRioViewModel,
    @JvmField
    val mode: Int
) : Function2<Any?, Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(success: Any?, details: Any?) {
        when (mode) {
            else -> {
                if (success == true && details != null) {
                    viewModel.iapState.setProductDetails(details as List<ProductDetails>)
                }
            }
        }
    }
}
