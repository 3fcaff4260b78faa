package app.format

import android.view.View
import com.torletro.videoaddesigner.shareTo.ExportShareFragment

/**
 * Clicks of the share sheet's toolbar: action 0, the close button, dismisses the sheet; action 1,
 * the export-setting caption, asks the listener to show the export settings over the sheet.
 */
class ExportShareClickListener(
    private val fragment: ExportShareFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> fragment.dismiss()
            else -> fragment.listener?.onShowExportSetting()
        }
    }
}
