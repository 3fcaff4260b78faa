/*
 * Feeds remaining-credit results into MyCreditPage. The count goes straight into the page's text
 * view, errors are only logged, and a deleted account triggers an apology dialog that is shown
 * once.
 */
package credit.listeners

import android.preference.PreferenceManager
import app.log.LogHelper
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.credit.RemainCreditCallback
import com.torletro.videoaddesigner.credit.ui.MyCreditPage
import com.torletro.videoaddesigner.ui.widget.DialogManager

class MyCreditPageCreditCallback(
    private val page: MyCreditPage
) : RemainCreditCallback {
    override fun onAccountDelete(isDeleted: Boolean) {
        LogHelper.debug("MyCreditPage", "onAccountDelete.")
        if (isDeleted) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
            val hasShown = preferences.getBoolean("KEY_HAS_SHOWN_ACCOUNT_DELETE", false)
            if (!hasShown) {
                // The flag is saved in default shared preferences before the dialog appears. Later
                // deletion reports therefore show nothing until the app's data is cleared.
                preferences.edit().putBoolean("KEY_HAS_SHOWN_ACCOUNT_DELETE", true).apply()
                DialogManager.showMessageDialog(page, R.string.we_are_sorry, R.string.my_creadit_account_delete_error, null)
            }
        }
    }

    override fun onComplete(keptCredit: Int) {
        val creditCountText = page.creditCountText
        creditCountText?.text = keptCredit.toString()
    }

    override fun onError(errorMessage: String) {
        LogHelper.debug("MyCreditPage", "Update credits error.")
    }
}
