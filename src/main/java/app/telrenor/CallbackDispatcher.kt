package app.telrenor

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.torletro.videoaddesigner.dorvarix.DorvaRixActivity
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgResultAdapter
import com.torletro.videoaddesigner.credit.ui.CreditShopActivity
import dorvarix.model.ProductBackgroundResult
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Callback shared by several flows, called with one value (an export result, a billing response
 * code): kind picks how first and second are cast and what is done with the value, so a mismatched
 * kind fails with ClassCastException.
 */
class CallbackDispatcher(val kind: Int, val first: Any?, val second: Any?) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            // A generated product background: it fills the first result still waiting (first the
            // screen, second its result adapter), which is redrawn; the progress goes once none waits.
            4 -> {
                val result = value as ProductBackgroundResult? ?: return
                val adapter = second as AIProdBgResultAdapter
                val index = adapter.results.indexOfFirst { it.serverQueryFile == null }
                if (index < 0) return
                adapter.results[index].serverQueryFile = result.serverQueryFile
                adapter.notifyItemChanged(index)
                if (adapter.results.none { it.serverQueryFile == null }) {
                    DorvaRixActivity.animateVisibility((first as DorvaRixActivity).binding.generateProgressContainer, false)
                }
            }
            // Billing result for a credit purchase: any code but OK ends the purchase, so the
            // overlay, in-progress flag and refresh stopped by the click are undone.
            13 -> {
                val responseCode = value as Int
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    Log.w("CreditShopActivity", "[purchase] Failed to purchase: $first, responseCode=$responseCode")
                    (second as CreditShopActivity).resetPurchaseState()
                }
            }
            // Export completion: the flag lets only the first result through, so a release() after
            // the export has finished (or a second failure path) does not call the callback again.
            15 -> {
                if ((first as AtomicBoolean).compareAndSet(false, true)) {
                    (second as (Any?) -> Unit).invoke(value)
                }
            }
        }
    }
}
