/*
 * Handles a tap on a style in the style list and decides what to do with it. It can re-notify the
 * style that is already applied, wait for face detection, ask about a face that is too small,
 * revert when the style cannot be fetched offline, or launch an apply or download coroutine. It
 * shares state with the fragment through styleDialog, faceDetectionDone, faceDetectionCallback,
 * loadException, styleClicked, currentStyle and isApplyingStyle. The order of checks matters:
 * style directories are created first, then the face-detection gate runs, then availability, then
 * the cache check, and the project save happens before any coroutine is launched.
 */
package com.torletro.videoaddesigner.toolfragment.styletool

import util.LibraryFunctions
import util.SharedHelpers
import app.background.ActivityWindowHelper
import app.background.FaceDetectionHelper.SmallFaceException
import catalog.PremiumCatalog.CatalogItem
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.toolfragment.styletool.adapter.StyleAdapter
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.ui.widget.DialogManager
import com.torletro.videoaddesigner.util.ProjectManager
import coroutines.CoroutineLauncher
import app.editing.commands.StyleToolListenerImpl
import app.pip.trim.MultiTaskRunnable
import app.garnobex.StyleApplyCoroutine
import app.garnobex.StyleClickFunction
import app.garnobex.StyleProduceRunnable
import util.PathUtils
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Every coroutine started from here runs in the fragment's lifecycle scope with the supplied
 * exceptionHandler.
 */
class StyleClickListener(
    private val fragment: StyleToolSubFragment,
    private val adapter: StyleAdapter,
    private val exceptionHandler: CoroutineExceptionHandler
) : StyleAdapter.ItemClickListener {

    /**
     * Returns true only on the offline path, where the style is neither available nor downloadable
     * and the selection has been reverted; every other path returns false, including the paths
     * where work is only scheduled.
     */
    override fun onStyleClicked(
        originalStyleData: CatalogItem,
        newStyleData: CatalogItem,
        originalPosition: Int,
        newPosition: Int
    ): Boolean {
        // The fragment's current path is read once here so that later cache and prefix checks all
        // use the same snapshot.
        val styleDir = fragment.currentFilePath
        // Tapping the style that is already applied, compared by name without regard to case,
        // re-sends the change to the tool listener and re-scrolls without applying anything.
        if (newStyleData.name.equals(fragment.styleGuid, ignoreCase = true)) {
            fragment.toolListener?.onStyleChanged(
                fragment.timelineUnit,
                originalStyleData.guid, newStyleData.guid,
                styleDir, fragment.currentFilePath
            )
            fragment.scrollToStyle(adapter, fragment.styleGuid)
            return false
        }
        // The model directory and each resource directory are created before any download or apply
        // step; File.mkdir creates only the last path level.
        val styleModelDir = CatalogItem.styleModelDir
        if (!styleModelDir.exists()) {
            styleModelDir.mkdir()
        }
        for (res in newStyleData.resources) {
            val resDir = CatalogItem.resourceDir(res.path)
            if (!resDir.exists()) {
                resDir.mkdir()
            }
        }
        if (newStyleData.needsFaceDetection) {
            // Until face detection has finished, the progress dialog is switched to face-detection
            // mode and this click's arguments are stored on the fragment in faceDetectionCallback
            // before returning.
            if (fragment.faceDetectionDone.not()) {
                // The isAdded check keeps an already shown dialog from being shown a second time.
                if (fragment.styleDialog.isAdded.not()) {
                    fragment.styleDialog.show(fragment.parentFragmentManager, null)
                }
                fragment.styleDialog.setToolType(StyleProgressDialog.StyleToolType.FaceDetection)
                fragment.faceDetectionCallback =
                    StyleClickFunction(
                        this, originalStyleData,
                        newStyleData, originalPosition, newPosition
                    )
                return false
            }
            // A small-face result asks for confirmation unless a style was already clicked: Cancel
            // runs MultiTaskRunnable with the original style, and OK runs StyleProduceRunnable
            // with all of this click's arguments.
            if (fragment.loadException is SmallFaceException && fragment.styleClicked
                    .not()
            ) {
                // When the fragment is detached, no dialog is shown, but the method still returns
                // without applying the style.
                if (fragment.context != null) {
                    DialogManager.showConfirmDialog(fragment.requireActivity(),
                        fragment.resources.getString(R.string.ad_overlaytool_selectobjectdialogtitle),
                        fragment.resources.getString(R.string.ad_overlaytool_selectobjectdialogmsg),
                        fragment.resources.getString(android.R.string.cancel),
                        MultiTaskRunnable(fragment, 6, adapter, originalStyleData),
                        fragment.resources.getString(R.string.ad_set_btn_ok),
                        StyleProduceRunnable(
                            fragment, this, originalStyleData,
                            newStyleData, originalPosition, newPosition
                        )
                    )
                }
                return false
            }
        }
        // Availability is checked against the current project's name.
        val productAvailable = newStyleData.isAvailable(ScenePlayer.getInstance().projectItem.projectName)
        // Without the style and without a connection, any open dialog is closed, the adapter and
        // the scroll go back to the original style, and a message is shown.
        if (!productAvailable && !App.hasInternetConnection()) {
            if (fragment.styleDialog.isAdded) {
                fragment.styleDialog.dismissAllowingStateLoss()
            }
            adapter.selectStyle(originalStyleData.name)
            fragment.scrollToStyle(adapter, originalStyleData.name)
            ActivityWindowHelper.showMessageRes(
                fragment.activity,
                R.string.ad_setting_wantedlink_toastText
            )
            return true
        }
        // When fragment.filePath is null, cutout and mask styles count as not cached.
        val cacheStylePath = fragment.filePath
        val proj = ProjectManager.instance.getProjectPath(
            (ScenePlayer.getInstance()
                .projectItem)
        )
        val styledFilePath = File.separator
        val cutoutDir = PathUtils.join(proj, styledFilePath, "cutout")
        val maskDir = PathUtils.join(proj, styledFilePath, "mask")
        // The kind of style comes from a path prefix: a styleDir under the project's cutout
        // directory is a cutout style, one under mask is a mask style, and a null styleDir is
        // neither.
        val isCutoutStyle = if (styleDir != null) styleDir.startsWith(cutoutDir) else false
        val isMaskStyle = if (styleDir != null) styleDir.startsWith(maskDir) else false
        // Check whether the styled result is already available in the cache.
        val isStyleCached =
            if (isCutoutStyle) {
                if (styleDir != null) {
                    val styledFile = File(
                        StyleToolListenerImpl.getStyledFilePath(
                            styleDir,
                            newStyleData,
                            "cutout"
                        )
                    )
                    cacheStylePath?.let {
                        val cachedPath = StyleToolListenerImpl.getStyleCachePath(it, newStyleData)
                        styledFile.exists() && SharedHelpers.fileExists(cachedPath)
                    } ?: false
                } else {
                    false
                }
            } else if (isMaskStyle) {
                if (styleDir != null) {
                    val styledFile = File(
                        StyleToolListenerImpl.getStyledFilePath(
                            styleDir,
                            newStyleData,
                            "mask"
                        )
                    )
                    cacheStylePath?.let {
                        val cachedPath = StyleToolListenerImpl.getStyleCachePath(it, newStyleData)
                        styledFile.exists() && SharedHelpers.fileExists(cachedPath)
                    } ?: false
                } else {
                    false
                }
            } else if (styleDir != null) {
                SharedHelpers.fileExists(
                    StyleToolListenerImpl.getStyleCachePath(
                        styleDir,
                        newStyleData
                    )
                )
            } else {
                false
            }
        // The project directory is missing: mark the project dirty and update it.
        val projectDir = File(
            ProjectManager.instance.getProjectPath(
                ScenePlayer.getInstance().projectItem
            )
        )
        // A missing project directory marks the project dirty and saves it through the scene
        // editor, which requires the activity to implement ToolListenerSceneProvider.
        if (!projectDir.exists()) {
            ScenePlayer.getInstance().projectItem.setProjectDirty(true)
            ProjectManager.instance
                .saveProjectFile(
                    (fragment.activity as ToolListenerSceneProvider).getSceneEditor(),
                    fragment.activity
                )
        }
        // The style from before the click is recorded, and the applying flag is set before the
        // coroutine starts.
        fragment.currentStyle = originalStyleData
        fragment.isApplyingStyle = true
        // The progress dialog opens only when a download is needed or the result is not cached, so
        // a cached, available style applies without it unless the dialog is already open.
        if (fragment.styleDialog.isAdded.not() && (productAvailable.not() || isStyleCached.not())
        ) {
            fragment.styleDialog.show(fragment.parentFragmentManager, null)
        }
        fragment.styleDialog.setToolType(if (productAvailable) StyleProgressDialog.StyleToolType.Apply else StyleProgressDialog.StyleToolType.Download)

        // An available style is applied by ApplyStyleCoroutine; otherwise StyleApplyCoroutine
        // receives this listener and both positions.
        if (productAvailable) {
            CoroutineLauncher.launch(
                LibraryFunctions.lifecycleScope(fragment),
                exceptionHandler,
                null,
                { ApplyStyleCoroutine(
                    fragment,
                    newStyleData,
                    styleDir,
                    adapter,
                    originalStyleData,
                    ).run()
                },
                2
            )
        } else {
            CoroutineLauncher.launch(
                LibraryFunctions.lifecycleScope(fragment),
                exceptionHandler,
                null,
                StyleApplyCoroutine(
                    newStyleData,
                    fragment,
                    adapter,
                    this,
                    originalStyleData,
                    originalPosition,
                    newPosition,
                    null
                ),
                2
            )
        }
        // The outcome of the apply or download is reported by the launched coroutine, not through
        // this return value.
        return false
    }
}
