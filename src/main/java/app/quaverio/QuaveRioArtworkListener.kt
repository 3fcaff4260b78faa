/*
 * Handles taps and state changes coming from the artwork list adapter, acting on the activity
 * passed in at construction. It switches the history texts and the valueText view between normal
 * and processing states, and shows an error dialog for a reported item. It opens the preview
 * screen only for items whose response is done, and hands retries to the activity's view model.
 */
package app.quaverio

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import app.data.ErrorDialogInfo
import app.data.ServerErrorCode
import app.data.ServerErrorHelper
import com.android.billingclient.api.Purchase
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkActivity
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity
import com.torletro.videoaddesigner.quaverio.adapter.QuaveRioArtworkAdapter

class QuaveRioArtworkListener(val activity: QuaveRioArtworkActivity) : QuaveRioArtworkAdapter.QuaveRioArtworkAdapterListener {
    /**
     * When enable is false, valueText is disabled and the date and label texts switch to their
     * processing strings. When it is true, both texts go back to their normal strings.
     */
    override fun enableDeleteButton(enable: Boolean) {
        activity.binding.valueText.isEnabled = enable
        activity.binding.dateText.text = activity.getString(if (enable) R.string.cl_edit_zalrito_history_normal else R.string.cl_edit_zalrito_history_processing)
        activity.binding.labelText.text = activity.getString(if (enable) R.string.cl_edit_zalrito_history_create_result else R.string.cl_edit_zalrito_history_processing_tips)
    }

    override fun onReportClicked(item: QuaveRioArtworkAdapter.QuaveRioArtworkItemData) {
        val status = item.session.status
        // Known server errors get their own dialog; anything else shows the technical details
        val errorInfo = if (!ServerErrorHelper.isErrorCode(status)) {
            null
        } else if (status in setOf(
                ServerErrorCode.ServerError4001,
                ServerErrorCode.ServerErrorMaterialExceedsLimit4003,
                ServerErrorCode.ServerError3PartyUnavailable5003,
                ServerErrorCode.ServerErrorBusy5004
            )
        ) {
            ErrorDialogInfo(R.string.cl_edit_zalrito_error_something_went_wrong_title, 2131756655, true)
        } else {
            ErrorDialogInfo(R.string.cl_edit_zalrito_error_something_went_wrong_title, 2131756657, false)
        }
        if (null != errorInfo) {
            val builder = AlertDialog.Builder(activity, R.style.promeo_ai_style_history_dialog_style)
            builder.setTitle(errorInfo.title)
            builder.setMessage(errorInfo.message)
            builder.setPositiveButton(R.string.ok,null)
            builder.show()
        }
        else {
            val purchase: Purchase? = item.session.purchase
            // With no purchase the order id is empty, so the details text ends with a bare colon,
            // for example "42:" for session id 42.
            val orderId = purchase?.orderId ?: ""
            val errorMsg = activity.getString(R.string.cl_edit_zalrito_technical_details, "${item.session.sessionInfo.sId}:$orderId")
            val builder = AlertDialog.Builder(activity, R.style.promeo_ai_style_history_dialog_style)
            builder.setTitle(R.string.cl_edit_zalrito_error_something_went_wrong_title)
            builder.setMessage(errorMsg)
            builder.setPositiveButton(R.string.ok,null)
            builder.show()
        }
    }

    override fun onArtworkClicked(item: QuaveRioArtworkAdapter.QuaveRioArtworkItemData)
    {
        val id = item.session.sessionInfo.sId
        // Taps on items whose response is not done yet are ignored, so the preview screen never
        // opens for unfinished work.
        if (!item.response.isDone())
            return

        val intent = Intent(activity, QuaveRioArtworkPreviewActivity::class.java)
        // The preview screen receives the session id as a string under the "id" extra.
        intent.putExtra("id", id.toString())
        activity.startActivity(intent)
    }

    override fun onRetryClicked(item: QuaveRioArtworkAdapter.QuaveRioArtworkItemData) {
        activity.viewModel.retryAssetItem(item)
    }
}
