package app.telrenor

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.share.ShareAdapter
import app.template.BackgroundAdapter
import com.android.billingclient.api.Purchase
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.credit.ui.CreditShopActivity
import com.torletro.videoaddesigner.shareTo.ExportShareFragment
import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment

/**
 * Callback shared by several screens, called with one value (a clicked item, an observed value, a
 * purchase): kind picks what target does with it.
 */
class CallbackDispatcher2(val target: Any, val kind: Int) : (Any?) -> Unit, Observer<Any?> {
    override fun invoke(value: Any?) {
        when (kind) {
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
            24 -> (target as CreditShopActivity).onPurchaseCompleted(value as Purchase)
        }
    }

    override fun onChanged(value: Any?) = invoke(value)
}
