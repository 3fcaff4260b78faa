/*
 * Posts the count of credits that will soon expire to the shop's UI thread, where
 * CreditTextUpdater in mode 1 fills the bonus status view. Errors are logged with their message.
 */
package credit.listeners

import android.util.Log
import com.torletro.videoaddesigner.credit.CreditExpireRecentlyCallback
import com.torletro.videoaddesigner.credit.ui.CreditShopActivity

class ShopExpireRecentlyCallback(
    private val activity: CreditShopActivity
) : CreditExpireRecentlyCallback {
    override fun onComplete(keptCredit: Int) {
        activity.runOnUiThread(CreditTextUpdater(activity, keptCredit, 1))
    }

    override fun onError(errorMessage: String) {
        Log.e("CreditShopActivity", "Update credits expire error: $errorMessage")
    }
}
