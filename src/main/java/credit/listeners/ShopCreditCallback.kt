/*
 * Passes remaining-credit results for CreditShopActivity to the UI thread. A count is written by
 * CreditTextUpdater in mode 0, and a deleted account posts ActivityRunnable code 14. A false
 * deletion flag does nothing, and errors are only logged.
 */
package credit.listeners

import android.util.Log
import com.torletro.videoaddesigner.credit.RemainCreditCallback
import com.torletro.videoaddesigner.credit.ui.CreditShopActivity

class ShopCreditCallback(
    private val activity: CreditShopActivity
) : RemainCreditCallback {

    override fun onAccountDelete(accountDeleted: Boolean) {
        Log.d("CreditShopActivity", "onAccountDelete.")
        if (accountDeleted) {
            activity.runOnUiThread(ActivityRunnable(activity, 14))
        }
    }

    override fun onComplete(keptCredit: Int) {
        activity.runOnUiThread(CreditTextUpdater(activity, keptCredit, 0))
    }

    override fun onError(errorMessage: String) {
        Log.d("CreditShopActivity", "Update credits error.")
    }
}
