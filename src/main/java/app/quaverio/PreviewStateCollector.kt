/*
 * Handles each session from the preview settings flow. A null session opens project selection;
 * otherwise the session is stored on the activity and the clip source text is refreshed. It then
 * looks for a local video file for the selected id. If none is found, it downloads the session
 * files and looks once more. Every UI step is switched onto the main thread.
 */
package app.quaverio

import app.background.QuaveRioHelper
import app.data.SessionApplyResult
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class PreviewStateCollector(
    private val activity: QuaveRioArtworkPreviewActivity,
    private val scope: CoroutineScope
) : FlowCollector<SessionApplyResult?> {

    override suspend fun emit(value: SessionApplyResult?) {
        updatePreview(value)
    }

    suspend fun updatePreview(session: SessionApplyResult?) {
        val activity = this.activity
        // Null returns early, so the activity's stored session and text are left unchanged.
        if (session == null) {
            withContext(Dispatchers.Main, LaunchProjectSelection(activity, null) as suspend CoroutineScope.() -> Any?)
            return
        }
        activity.dataHolder = session
        withContext(Dispatchers.Main) {
            ClipSourceTextUpdater(activity, session).run()
        }
        val videoPath = QuaveRioHelper.findVideoFile(activity.selectedId)
        if (videoPath != null) {
            withContext(Dispatchers.Main, ResolveSourceImage(activity, videoPath, null) as suspend CoroutineScope.() -> Any?)
            return
        }
        // The style tool is shown before the download, so it is visible while the files are
        // fetched.
        withContext(Dispatchers.Main, ShowStyleToolCoroutine(activity, null) as suspend CoroutineScope.() -> Any?)
        QuaveRioHelper.downloadSessionFiles(session)
        // If the second lookup is still null, the method ends with no further UI step.
        val imagePath = QuaveRioHelper.findVideoFile(activity.selectedId)
        if (imagePath != null) {
            withContext(Dispatchers.Main, ResolveSourceImageAlt(activity, imagePath, null) as suspend CoroutineScope.() -> Any?)
        }
    }
}
