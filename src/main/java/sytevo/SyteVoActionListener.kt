package sytevo

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.sytevo.SyteVoHelper
import com.torletro.videoaddesigner.activity.ProducingActivity.FileType
import com.torletro.videoaddesigner.syteVo.activity.DeleteItemCoroutine
import com.torletro.videoaddesigner.syteVo.activity.SyteVoViewerActivity
import kotlinx.coroutines.launch
import java.io.File
import java.util.Locale

/**
 * The SyteVo viewer's buttons, acting on the result shown in the pager (its file fetched first): 0 and 5 (the subscriber
 * buttons) open it as a new project, 1 opens the export page for it, 2 deletes it
 * (DeleteItemCoroutine), 3 and 4 (the header's cancel and title) close the viewer, 6 adds it to
 * My Library.
 */
class SyteVoActionListener(private val activity: SyteVoViewerActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        if (kind == 3 || kind == 4) {
            activity.finish()
            return
        }
        val position = activity.layoutManager.findFirstVisibleItemPosition()
        val item = activity.items.getOrNull(position) ?: return
        val isVideo = item.sourcePath.lowercase(Locale.ROOT).endsWith(".mp4")
        when (kind) {
            0, 5 -> activity.lifecycleScope.launch {
                SyteVoHelper.openNewProjectWithFile(activity, SyteVoHelper.fetchResult(item))
            }
            1 -> activity.lifecycleScope.launch {
                SyteVoHelper.launchExport(activity, SyteVoHelper.fetchResult(item), if (isVideo) FileType.MP4 else FileType.JPG)
            }
            2 -> activity.lifecycleScope.launch { DeleteItemCoroutine(activity, item, position) }
            else -> activity.lifecycleScope.launch {
                activity.exportToLibrary(
                    File(SyteVoHelper.fetchResult(item)),
                    if (isVideo) "project_video" else "project_image",
                    "",
                    item.thumbnailPath.ifEmpty { null }
                )
            }
        }
    }
}
