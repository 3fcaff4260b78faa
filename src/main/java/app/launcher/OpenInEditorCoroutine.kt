/*
 * Turns the sheet's local media file into a new one-clip project and opens it in the editor. The
 * work runs in the caller's context, and each UI step switches to Main. First the file is checked
 * and its rotation-corrected size is read. That size picks the nearest project aspect ratio, and a
 * project is built from the default template. Videos longer than 15 s go to TrimSceneCoroutine
 * unsaved. Other media are saved twice, before and after the clip replaces scene 0, and then
 * loaded.
 */
package app.launcher

import android.media.MediaMetadataRetriever
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.background.TemplateRoiHelper
import app.background.FileUtils
import app.pip.SceneEditor
import com.torletro.cesar.glfxmanager.GLFXManager
import com.torletro.cesar.movie.Cut
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TransitionEffect
import com.torletro.cheetah.movie.VideoClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.templatexml.APPTemplateParser.AspectRatio
import com.torletro.videoaddesigner.util.ProjectManager
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Opens the cloud-item as a single still/video clip in the editor. */
class OpenInEditorCoroutine(
    private val sheet: MediaInfoDialog,
    private val fragmentManager: FragmentActivity
) {

    suspend fun run() {
        // A missing local file ends the run silently. A corrupt image or video shows a toast and
        // stops.
        val file = sheet.resolveLocalFile() ?: return
        val isImageOrVideo = sheet.isImageOrVideo()
        if (isImageOrVideo && sheet.isCorrupt(file)) {
            withContext(Dispatchers.Main) { SaveFailedToastCoroutine(null).invokeSuspend(Unit) }
            return
        }
        try {
            val mediaInfo = sheet.readMediaInfo(file)
            val rotation = mediaInfo.orientation
            // A positive duration marks a video. Anything reporting zero duration is treated as a
            // still.
            val isVideo = mediaInfo.fileDurationUs > 0L
            val width = mediaInfo.width
            val height = mediaInfo.height

            // Swap the dimensions when the media is rotated by 90 or 270 degrees
            val w = if (rotation % 180 != 0) height else width
            // For a 1920×1080 file rotated 90°, this gives w=1080 and h=1920. The clip keeps the
            // rotation separately.
            val h = if (rotation % 180 == 0) height else width

            // Picks the enum ratio closest to w/h. The strict < keeps the first of any tie. If h
            // is 0, the quotient is infinite or NaN, no diff beats Float.MAX_VALUE, and the result
            // stays TAR_1_1. A null ratio string throws, and the catch below handles it.
            val projectAspectRatio = run {
                val imageRatio = w.toFloat() / h
                var bestRatio = AspectRatio.TAR_1_1
                var bestDiff = Float.MAX_VALUE
                for (ratio in AspectRatio.values()) {
                    val text = AspectRatio.toRatioString(ratio)!!.split(":")
                    val diff = abs(imageRatio - text[0].toFloat() / text[1].toFloat())
                    if (diff < bestDiff) {
                        bestDiff = diff
                        bestRatio = ratio
                    }
                }
                bestRatio
            }

            val item = ProjectItem.fromTemplate(
                App.getDefaultTemplate0002Dir(),
                projectAspectRatio
            ).apply {
                setProjectName(ProjectManager.generateProjectId())
                setSmbType(if (isVideo) "video" else "still")
                setProjectDirty(true)
            }

            val sceneEditor = SceneEditor(item, null)
            val projectPathTmp = ProjectManager.instance.getProjectFilePath(item.getProjectName())

            val videoClip = VideoClip(
                file.absolutePath, TransitionEffect(GLFXManager.getEffect("private_", "Default"))
            )

            // The apply block fills the clip once the ROI is known, and the ROI itself is stored
            // as the clip's roi.
            val roiEffect =
                TemplateRoiHelper.roiForTarget(w, h, projectAspectRatio).apply {
                    videoClip.setRotation(rotation)
                    videoClip.mimeType =
                        FileUtils.getMimeType(file, "")
                    videoClip.roi = this
                    videoClip.inTimeUs = 0L
                    videoClip.width = w
                    videoClip.height = h
                }

            // 15000000 µs is 15 s. Longer videos keep their full length as in/out bounds so the
            // trim screen can choose a range. Shorter videos are used whole, and nothing here
            // saves the project.
            if (isVideo && mediaInfo.fileDurationUs > 15000000L) {
                videoClip.originalDurationUs = mediaInfo.fileDurationUs
                videoClip.outTimeUs = mediaInfo.fileDurationUs

                // The first frame serves as the trim preview. Any failure, including
                // setDataSource, yields a null thumbnail rather than aborting. The retriever is
                // released either way.
                val thumbBitmap = try {
                    MediaMetadataRetriever().run {
                        try {
                            setDataSource(file.absolutePath)
                            getFrameAtTime(0L)
                        } finally {
                            release()
                        }
                    }
                } catch (_: Exception) {
                    null
                }
                withContext(Dispatchers.Main) {
                    TrimSceneCoroutine(
                        sheet,
                        fragmentManager,
                        videoClip, sceneEditor, projectPathTmp, thumbBitmap
                    ).run()
                }
                return
            }

            // The first save writes the template project to disk before the scene's duration is
            // read from it.
            ProjectManager.instance.saveProjectFile(sceneEditor, fragmentManager)

            // Stills take the template scene's length. Videos here are at most 15 s, so the minOf
            // resolves to the file duration.
            var duration = sceneEditor.buildSceneItem(0, false, true).getSceneDuration()
            if (isVideo) {
                duration = minOf(15000000L, mediaInfo.fileDurationUs)
            }
            videoClip.outTimeUs = duration
            videoClip.originalDurationUs = if (isVideo) mediaInfo.fileDurationUs else duration
            sceneEditor.replaceSubItem(
                MovieEffectClip().apply {
                    setTimelineClip(videoClip)
                    setBeginUs(0L)
                    setEndUs(duration)
                    // Scene rotation is reset to 0 because the file's rotation already sits on the
                    // clip.
                    userRotate = Cut.UserRotation.USER_ROTATION_0.degree
                },
                0,
                false
            )

            ProjectManager.instance.saveProjectFile(sceneEditor, fragmentManager)
            withContext(Dispatchers.Main) {
                LoadProjectCoroutine(
                    sheet,
                    fragmentManager, projectPathTmp
                ).run()
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops, instead of being logged as a
            // failure.
            if (e is CancellationException) throw e
            Log.e("CloudItemMoreBottomSheet", "openInEditor | failed: ${e.message}")
            withContext(Dispatchers.Main) { SavedToastCoroutine(null).invokeSuspend(Unit) }
        }
    }
}
