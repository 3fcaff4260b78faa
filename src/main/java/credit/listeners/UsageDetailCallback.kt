/*
 * Loads credit usage groups into MyCreditDetailPage's usage adapter, replacing any earlier groups
 * and redrawing the list. It shares its AtomicInteger with ExpireDetailCallback and calls
 * checkLoadState on both success and error, so the page hears from this request even when it
 * fails.
 */
package credit.listeners

import app.log.LogHelper
import usage.UsageDetailGroup
import com.torletro.videoaddesigner.credit.UsageCallback
import com.torletro.videoaddesigner.credit.ui.MyCreditDetailPage
import java.util.concurrent.atomic.AtomicInteger

class UsageDetailCallback(
    private val page: MyCreditDetailPage,
    private val pendingCount: AtomicInteger
) : UsageCallback {
    override fun onComplete(usages: ArrayList<UsageDetailGroup>) {
        val adapter = page.usageAdapter
        adapter?.let {
            it.groups.clear()
            it.groups.addAll(usages)
            it.notifyDataSetChanged()
        }
        MyCreditDetailPage.checkLoadState(page, pendingCount)
    }

    override fun onError(errorMessage: String) {
        LogHelper.error("MyCreditDetailPage", "Get Usage error.")
        MyCreditDetailPage.checkLoadState(page, pendingCount)
    }
}
