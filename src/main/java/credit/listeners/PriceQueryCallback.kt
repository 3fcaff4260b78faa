/*
 * Routes three unrelated callbacks through one two-argument function. The type code decides how
 * arg1, arg2 and the constructor's any and obj are cast: a purchase consume result, a product
 * price query result, or a face check on a media file. Every cast uses as, so a wrong argument
 * type throws ClassCastException.
 */
package credit.listeners

import android.util.Log
import app.background.FaceDetectionHelper
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.torletro.videoaddesigner.credit.ui.CreditShopActivity
import com.torletro.videoaddesigner.ui.widget.validator.FileMediaItemValidator
import com.torletro.videoaddesigner.ui.widget.validator.MediaValidationResult

class PriceQueryCallback(val type: Int, val any: Any?, val obj:Any?):Function2<Any?, Any?, Unit> {
    override fun invoke(arg1: Any?, arg2: Any?) {
        when(type){
            0 -> {
                val consumeResult =arg1 as BillingResult
                val purchaseToken = arg2 as String
                // Response code 0 is the billing library's OK, and only then does the activity
                // complete the purchase. Other codes are just logged, and the token in arg2 is not
                // used.
                if (consumeResult.responseCode == 0) {
                    (any as CreditShopActivity).onPurchaseCompleted(obj as Purchase)
                } else {
                    Log.w(
                        "CreditShopActivity",
                        "[handlePurchaseItems] Failed to consume purchase: ${(obj as Purchase).products}, responseCode: ${consumeResult.responseCode}"
                    )
                }
            }
            1 -> {
                val booleanOfReady = arg1 as Boolean
                val skuItemList = arg2 as List<*>
                var skuList=obj as ArrayList<*>
                // Results go to PriceUpdateTask on the UI thread. The list casts are unchecked, so
                // a wrong element type fails only when elements are read.
                @Suppress("UNCHECKED_CAST")
                (any as CreditShopActivity).runOnUiThread(
                    PriceUpdateTask(
                        any,
                        booleanOfReady,
                        skuItemList as List<ProductDetails>,
                        skuList as ArrayList<String>
                    )
                )
            }

            else->{
                val imageFilePath = arg1 as String
                val cause = arg2 as Exception
                @Suppress("UNCHECKED_CAST")
                val callback = any as (MediaValidationResult) -> Unit
                // Only NoFaceException yields Invalid, built from the validator's titleRes and
                // messageRes. Any other exception reports the file as valid.
                if (cause is FaceDetectionHelper.NoFaceException) {
                    callback(
                        MediaValidationResult.Invalid(
                            (obj as FileMediaItemValidator).titleRes,
                            obj.messageRes
                        )
                    )
                } else {
                    callback(
                        MediaValidationResult.ValidResult
                    )
                }

            }
        }
    }
}
