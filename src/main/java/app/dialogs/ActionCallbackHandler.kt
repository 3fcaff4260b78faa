package app.dialogs

import app.settings.viewmodel.PipAnimationCatalog
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PiPAnimationCategoryAdapter

import android.app.Dialog
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import app.background.ProjectExportUtil
import app.dorvarix.AICProductBackgroundResultErrorEvent
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.dorvarix.DorvaRixActivity
import app.billing.GoogleBillingWrapper
import app.launcher.ProjectSelectionFragment
import catalog.PremiumCatalog.CatalogItem
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.torletro.videoaddesigner.activity.ProducingActivity.FileType
import com.torletro.videoaddesigner.activity.ProducingActivity.ShareTarget
import com.torletro.videoaddesigner.credit.ui.CreditShopActivity
import com.torletro.videoaddesigner.syteVo.activity.SyteVoViewerActivity
import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment
import com.torletro.videoaddesigner.toolfragment.styletool.adapter.StyleAdapter
import credit.listeners.ConsumeResultHandler
import java.io.File

/**
 * Callback called with one value (observed data, an export result, a purchase): kind picks how
 * target, first and second are cast and what is done with the value, so a mismatched kind fails
 * with ClassCastException.
 */
class ActionCallbackHandler(
    val target: Any,
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            // The PiP animation categories arrived: their strip shows them.
            1 -> {
                val adapter = target as PiPAnimationCategoryAdapter
                adapter.items = value as List<PipAnimationCatalog.PiPAnimationCategoryData>
                adapter.notifyDataSetChanged()
            }
            // A product background generation failed: its waiting results go and the failure shows.
            2 -> {
                val activity = target as DorvaRixActivity
                value as AICProductBackgroundResultErrorEvent? ?: return
                activity.removeUnfinishedResults()
                App.setViewText(R.string.generate_failed_toast, activity.binding.rootLayout)
            }
            // The style list arrived: the adapter shows it with the clip's style selected, and the
            // list is scrolled to that style (the first one when it is not in the list).
            3 -> {
                val adapter = target as StyleAdapter
                val fragment = first as StyleToolSubFragment
                adapter.styles = value as List<CatalogItem>
                adapter.notifyDataSetChanged()
                adapter.selectStyle(fragment.styleGuid)
                (second as LinearLayoutManager).scrollToPosition(Math.max(0, adapter.indexOfStyle(fragment.styleGuid)))
            }
            // Export finished (a null file means it failed): the progress dialog closes and the
            // exported file is shared to the picked target. Results arrive off the main thread.
            6 -> {
                val fragment = target as ProjectSelectionFragment
                val activity = fragment.requireActivity()
                val file = value as File?
                activity.runOnUiThread {
                    (first as Dialog).dismiss()
                    if (file != null) {
                        ProjectExportUtil.shareFile(activity, second as ShareTarget, fileTypeOf(file), file)
                    }
                }
            }
            // A credit pack was bought: it is consumed so it can be bought again, and
            // ConsumeResultHandler verifies it (or undoes the purchase state on failure).
            7 -> {
                val activity = target as CreditShopActivity
                val purchase = value as Purchase
                val productId = second as String
                Log.i("CreditShopActivity", "[purchase] Purchased: $productId, consuming")
                val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                val handler = ConsumeResultHandler(productId, activity, purchase)
                (first as GoogleBillingWrapper).billingClient.consumeAsync(params, ConsumeResponseListener(handler))
            }
            // Same as 6 for the SyteVo viewer, which knows its own export type; a null target only
            // closes the dialog.
            8 -> {
                val activity = target as SyteVoViewerActivity
                val file = value as File?
                activity.runOnUiThread {
                    (first as Dialog).dismiss()
                    val shareTarget = second as ShareTarget?
                    if (file != null && shareTarget != null) {
                        ProjectExportUtil.shareFile(activity, shareTarget, activity.fileType, file)
                    }
                }
            }
        }
    }

    // The export names its file after the type (see ProjectExportUtil.uniqueOutputFile).
    private fun fileTypeOf(file: File): FileType = when (file.extension.lowercase()) {
        "png" -> FileType.PNG
        "jpg" -> FileType.JPG
        else -> FileType.MP4
    }
}
