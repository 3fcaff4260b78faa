/*
 * A runnable, posted to the UI thread by the shop callbacks, that writes a credit count into
 * CreditShopActivity's views. Mode 0 sets the plain count view, and every other mode fills the
 * bonus status view using the credit_to_expire format.
 */
package credit.listeners

import android.widget.TextView
import sytevo.ui.CommonUtils
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.credit.ui.CreditShopActivity

class CreditTextUpdater(
    private val activity: CreditShopActivity,
    private val keptCredit: Int,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val creditCountView = activity.creditCountView
                creditCountView?.text = keptCredit.toString()
            }
            else -> {
                val bonusStatusView = activity.bonusStatusView
                // In both modes a null view is skipped without error.
                bonusStatusView?.let {
                    val formatString = activity.getString(R.string.credit_to_expire)
                    CommonUtils.formatIntoView(arrayOf(keptCredit), 1, formatString, "format(...)", it)
                }
            }
        }
    }
}
