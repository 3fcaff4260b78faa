/*
 * Reacts to the verification of a purchase for CreditShopActivity by branching on the VerifyResult
 * ordinal. The activity's pendingVerifyCount tracks retries. A success resets it to 0, a retry
 * result increments it and reposts UiActionRunnable code 5 with the purchase after 2000 ms, and
 * any other result is only logged.
 */
package credit.listeners

import android.util.Log
import app.launcher.UiActionRunnable
import com.android.billingclient.api.Purchase
import com.torletro.videoaddesigner.credit.CreditManager
import com.torletro.videoaddesigner.credit.VerifyPurchaseCallback
import com.torletro.videoaddesigner.credit.ui.CreditShopActivity

class VerifyPurchaseHandler(
    private val sku: String,
    private val activity: CreditShopActivity,
    private val purchase: Purchase
) : VerifyPurchaseCallback {
    override fun onComplete(result: CreditManager.VerifyResult) {
        // First constant means verified, second one asks for another attempt
        when (result.ordinal) {
            0 -> {
                Log.i("CreditShopActivity", "[onPurchaseCompleted] Success to verify purchase: $sku.")
                activity.pendingVerifyCount = 0
            }
            1 -> {
                Log.i("CreditShopActivity", "[onPurchaseCompleted] Verify purchase $sku status: ${result.name}. Retry needed.")
                // For example, two retry results leave the count at 2, and a later success sets it
                // back to 0.
                activity.pendingVerifyCount++
                activity.mainHandler.postDelayed(UiActionRunnable(5, activity, purchase), 2000L)
            }
            else -> {
                Log.w("CreditShopActivity", "[onPurchaseCompleted] Verify purchase $sku status: ${result.name}")
            }
        }
    }
}
