package app.telrenor

import app.settings.viewmodel.PipAnimationCatalog
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPAnimationToolSubFragment

import ai.style.AIImageSample
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.data.QuaveRioAIModelAdapterItemData
import app.dialogs.QuaveRioModelDialog
import com.torletro.videoaddesigner.quaverio.QuaveRioViewModel
import app.share.ShareAdapter
import app.shareable.ShareableCategoryMetaData
import app.template.BackgroundAdapter
import com.android.billingclient.api.Purchase
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.aiImage.fragment.AIImageHistoryFragment
import com.torletro.videoaddesigner.credit.ui.CreditShopActivity
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment
import com.torletro.videoaddesigner.shareTo.ExportShareFragment
import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment

/**
 * Callback shared by several screens, called with one value (a clicked item, an observed value, a
 * purchase): kind picks what target does with it.
 */
class SingleTargetCallbackDispatcher(val target: Any, val kind: Int) : (Any?) -> Unit, Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            // The credit balance changed: the credit button is redrawn (not forced, so no refetch).
            0 -> (target as ElteTiaDescribeFragment).updateCreditButton(false)
            // The AI model list arrived: the model sheet lists it with the chosen model marked.
            4 -> {
                val dialog = target as QuaveRioModelDialog
                val selectedGuid = ViewModelProvider(dialog.requireActivity())[QuaveRioViewModel::class.java].selectedModelGuid
                dialog.adapter.submitItems(value as List<QuaveRioAIModelAdapterItemData>, selectedGuid)
            }
            // The PiP animations arrived: the animation list shows them.
            6 -> {
                val fragment = target as PiPAnimationToolSubFragment
                fragment.adapter.items = value as List<PipAnimationCatalog.PiPAnimationData>
                fragment.adapter.notifyDataSetChanged()
            }
            // Face detection has finished: a style tap parked while it ran is replayed now.
            8 -> {
                val fragment = target as StyleToolSubFragment
                fragment.faceDetectionDone = true
                fragment.faceDetectionCallback?.invoke()
                fragment.faceDetectionCallback = null
            }
            // A share target was picked: the listener shares to it and the sheet closes.
            10 -> {
                val fragment = target as ExportShareFragment
                fragment.exported = true
                fragment.listener?.onShareTo((value as ShareAdapter.ShareToData).shareTo)
                fragment.dismiss()
            }
            // A background tile opens its background tool.
            20 -> (((target as Fragment).requireActivity()) as ProjectSelectionActivity)
                .launchBackgroundGenerator("launcher", (value as BackgroundAdapter.BackgroundItem).featureType)
            // A social row's See all (its title's with the category, its last tile's with the
            // category's id and guid) opens the category's templates.
            21 -> {
                val category = if (value is ShareableCategoryMetaData) Pair(value.id, value.metadata?.guid ?: "") else value as Pair<Long, String>
                (((target as Fragment).requireActivity()) as ProjectSelectionActivity).openCategoryTemplates(category, null, null)
            }
            24 -> (target as CreditShopActivity).onPurchaseCompleted(value as Purchase)
            // Face detection passed: the image path goes on to the wrapped task listener.
            26 -> (target as (Any?) -> Unit).invoke(value)
            // A history sample was tapped: it becomes the selection and is sent back.
            27 -> {
                val fragment = target as AIImageHistoryFragment
                fragment.selectedItem = value as AIImageSample
                fragment.popWithResult()
            }
        }
    }

    override fun onChanged(value: Any?) = invoke(value)
}
