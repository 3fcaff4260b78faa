/*
 * Maps each outcome of the credit refresh started after a consumed purchase to an ActivityRunnable
 * code run on the UI thread: 9 for success, 10 for error, and 11 or 12 for a deleted or
 * not-deleted account. The credit count and the error text are not passed on.
 */
package credit.listeners

import com.torletro.videoaddesigner.credit.RemainCreditCallback
import com.torletro.videoaddesigner.credit.ui.CreditShopActivity

class ShopCreditRefreshCallback(
    private val activity: CreditShopActivity
) : RemainCreditCallback {
    override fun onAccountDelete(isAccountDeleted: Boolean) {
        val code = if (isAccountDeleted) 11 else 12
        activity.runOnUiThread(ActivityRunnable(activity, code))
    }

    override fun onComplete(keptCredit: Int) {
        activity.runOnUiThread(ActivityRunnable(activity, 9))
    }

    override fun onError(errorMessage: String) {
        activity.runOnUiThread(ActivityRunnable(activity, 10))
    }
}
