/*
 * Shows the number of credits about to expire in MyCreditPage's title by formatting the
 * credit_to_expire string with the count through CommonUtils. A null title view skips the update,
 * and errors are only logged with their message.
 */
package credit.listeners

import app.log.LogHelper
import sytevo.ui.CommonUtils
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.credit.CreditExpireRecentlyCallback
import com.torletro.videoaddesigner.credit.ui.MyCreditPage

class MyCreditPageExpireCallback(
    private val page: MyCreditPage
) : CreditExpireRecentlyCallback {
    override fun onComplete(keptCredit: Int) {
        val titleTextView = page.titleText
        titleTextView?.let {
            val formatString = page.getString(R.string.credit_to_expire)
            CommonUtils.formatIntoView(arrayOf(keptCredit), 1, formatString, "format(...)", it)
        }
    }

    override fun onError(errorMessage: String) {
        LogHelper.error("MyCreditPage", "Update credits error : $errorMessage.")
    }
}
