package sytevo

import android.app.Dialog
import android.view.View
import app.background.ProjectExportUtil
import com.torletro.videoaddesigner.syteVo.activity.SyteVoViewerActivity

/**
 * The export dialog's button cancels the export: the hidden render container goes, the exporter
 * is released and the dialog closes. [kind] 0 is the re-export after a setting change, 1 the
 * export for sharing; both cancel the same way.
 */
class ViewHideClickListener(
    private val activity: SyteVoViewerActivity,
    private val dialog: Dialog,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.movieViewContainer.visibility = View.GONE
        ProjectExportUtil.release()
        dialog.dismiss()
    }
}
