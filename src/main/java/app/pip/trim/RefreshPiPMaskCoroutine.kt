/*
 * Suspend block that prepares the mask crop fragment's media before playback. It shows the loading
 * bar and, only when the clip has a style GUID, converts the source media in an async child. The
 * result is stored as the fragment's fallback path and, if present, set on a PiP clip. It then
 * marks the path as resolved and attaches and updates the scene player.
 */
package app.pip.trim

import android.view.View
import app.editing.commands.StyleMediaConverter
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPMaskCropFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class RefreshPiPMaskCoroutine(
    private val fragment: PiPMaskCropFragment,
    private val clipInfo: ExtraProjectInfo.ClipExtraInfo
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val PiPMaskFragAsClip = this.fragment
        val fragmentClipInfo2 = this.clipInfo

        PiPMaskFragAsClip.binding!!.loadingBar.visibility = View.VISIBLE

        val styleGuid = fragmentClipInfo2.styleGuid
        // True only for a non-null, non-empty GUID; an empty string skips conversion.
        val updateClip = styleGuid != null && styleGuid.length > 0

        // Resolves the styled media path only when the clip has a style applied
        val deferred = coroutineScope.async {
            if (!updateClip) {
                return@async null
            }
            // The fragment's own source path takes precedence over the clip info's.
            val sourcePath = PiPMaskFragAsClip.sourceFilePath ?: fragmentClipInfo2.sourceFilePath
            StyleMediaConverter.convert(sourcePath, fragmentClipInfo2.styleGuid)
        }
        // Suspends until conversion ends; with no style it stores null, replacing any earlier
        // fallback path.
        PiPMaskFragAsClip.fallbackFilePath = deferred.await()

        if (PiPMaskFragAsClip.fallbackFilePath != null) {
            val editingClip = PiPMaskFragAsClip.effectClip
            if (editingClip != null && editingClip.timelineClip is TimelinePiPClip) {
                (editingClip.timelineClip as TimelinePiPClip).setFilePath(PiPMaskFragAsClip.fallbackFilePath)
            }
        }
        // Set even when no conversion ran, so callers can tell the lookup has finished.
        PiPMaskFragAsClip.isPathResolved = true
        // The player view is attached before the scene update so the refreshed scene renders into
        // this fragment's card.
        ScenePlayer.getInstance().attachMovieView(PiPMaskFragAsClip.binding!!.contentCard)
        ScenePlayer.getInstance().updateScene(PiPMaskFragAsClip.sceneIndex, true)
    }
}
