/*
 * Applies a chosen style to the fragment's current file on a coroutine, then brings the fragment's
 * list and listener in line with the result. It first gets a new path from
 * StyleToolListenerImpl.applyStyle; when the path held before the change lies under the project's
 * mask folder, that result also goes through applyMaskStyle. Either way it ends by clearing the
 * fragment's isApplyingStyle flag and dismissing its progress dialog.
 */
package com.torletro.videoaddesigner.toolfragment.styletool

import catalog.PremiumCatalog
import app.editing.commands.StyleToolListenerImpl
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.toolfragment.styletool.adapter.StyleAdapter
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.util.ProjectManager
import java.io.File

class ApplyStyleCoroutine(private val fragment: StyleToolSubFragment, private val newStyle: PremiumCatalog.CatalogItem, private val beforeApply: String?, private val adapter: StyleAdapter, private val styleItem: PremiumCatalog.CatalogItem) {

    suspend fun run() {
        var newFilePath = StyleToolListenerImpl.applyStyle(fragment.currentFilePath, newStyle.guid)
        val projectPath = ProjectManager.instance.getProjectPath(ScenePlayer.getInstance().projectItem)
        val cutoutDir = "$projectPath${File.separator}cutout"
        val maskDir = "$projectPath${File.separator}mask"
        if (beforeApply != null && beforeApply.contains(cutoutDir)) {
        }
        // The match is a substring test, so any earlier path containing the mask folder counts;
        // the path from applyStyle is handed in and replaced by whatever applyMaskStyle returns.
        if (beforeApply != null && beforeApply.contains(maskDir)) {
            val timelineUnit = fragment.timelineUnit
            val clipExtraInfo = fragment.clipExtraInfo
            val activity = fragment.activity
            newFilePath = StyleToolListenerImpl.applyMaskStyle(beforeApply, newStyle, newFilePath, timelineUnit, clipExtraInfo, activity as ToolListenerSceneProvider)
        }
        // A null path means no styled file came back, so the selection goes back to styleItem, the
        // style the listener would report as the original.
        if (newFilePath == null) {
            adapter.selectStyle(styleItem.styleGuid())
            fragment.scrollToStyle(adapter, styleItem.styleGuid())
        } else {
            fragment.isDefaultStyle = false
            val toolListener = fragment.toolListener
            if (toolListener != null) {
                toolListener.onStyleChanged(
                    fragment.timelineUnit,
                    styleItem.styleGuid(),
                    newStyle.styleGuid(),
                    beforeApply,
                    newFilePath
                )
            }
            fragment.scrollToStyle(adapter, newStyle.styleGuid())
        }
        fragment.isApplyingStyle = false
        fragment.styleDialog.dismissAllowingStateLoss()
    }
}
