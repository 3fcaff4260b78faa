package app.launcher

import app.background.ProjectExportUtil
import androidx.lifecycle.lifecycleScope
import app.background.VideoTemplate
import app.sytevo.SyteVoHelper
import com.torletro.videoaddesigner.activity.PromeoCloudActivity
import sytevo.data.ResultItem
import java.io.File
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * The cloud picker's upload chain for projects: produces the file of project [index] of [list]
 * and hands it to FileProductionHandler (kind 0), which queues it and comes back here for the next
 * one. Past the last one the page closes.
 */
fun showMovieFromList(list: ArrayList<Any?>, host: CloudProjectFragment, state: Ref.BooleanRef, index: Int) {
    if (!host.isAdded) return
    if (index >= list.size) {
        finishUploads(host, state)
        return
    }
    val activity = host.requireActivity()
    activity.runOnUiThread {
        ProjectExportUtil.exportProjectWithDefaults(
            activity,
            host.binding.rootView,
            list[index] as VideoTemplate,
            callback = FileProductionHandler(host, list[index], state, index, list, 0)
        )
    }
}

/**
 * The same chain for AI creations: each result's own file, fetched from its server address, goes
 * to FileProductionHandler (kind 1).
 */
fun showImportedProject(list: ArrayList<Any?>, host: CloudProjectFragment, state: Ref.BooleanRef, index: Int) {
    if (!host.isAdded) return
    if (index >= list.size) {
        finishUploads(host, state)
        return
    }
    val item = list[index] as ResultItem
    host.viewLifecycleOwner.lifecycleScope.launch {
        FileProductionHandler(host, item, state, index, list, 1).invoke(File(SyteVoHelper.fetchResult(item)))
    }
}

/** Closes the picker; when anything was queued the upload queue opens. */
private fun finishUploads(host: CloudProjectFragment, state: Ref.BooleanRef) {
    host.requireActivity().runOnUiThread {
        if (!host.isAdded) return@runOnUiThread
        val activity = host.activity as? PromeoCloudActivity
        host.parentFragmentManager.popBackStack()
        if (state.element) {
            activity?.showUploadQueue()
        }
    }
}
