/*
 * Receives expiring-credit details for MyCreditDetailPage, replaces the expire adapter's items
 * entirely and redraws the list. The same AtomicInteger is shared with UsageDetailCallback. The
 * success and error paths both call checkLoadState with it, so each finished request reports to
 * the page whatever its outcome.
 */
package credit.listeners

import app.log.LogHelper
import com.torletro.videoaddesigner.credit.data.MemberCreditDetail
import com.torletro.videoaddesigner.credit.CreditExpireDetailCallback
import com.torletro.videoaddesigner.credit.ui.MyCreditDetailPage
import java.util.concurrent.atomic.AtomicInteger

class ExpireDetailCallback(
    private val page: MyCreditDetailPage,
    private val pendingCount: AtomicInteger
) : CreditExpireDetailCallback {
    override fun onComplete(expireDetails: ArrayList<MemberCreditDetail>) {
        val adapter = page.expireAdapter
        adapter?.let {
            it.items.clear()
            it.items.addAll(expireDetails)
            it.notifyDataSetChanged()
        }
        MyCreditDetailPage.checkLoadState(page, pendingCount)
    }

    override fun onError(errorMessage: String) {
        LogHelper.error("MyCreditDetailPage", "getCreditExpireDetail failed: $errorMessage.")
        MyCreditDetailPage.checkLoadState(page, pendingCount)
    }
}
