/*
 * Prepares and shows the trim-and-crop fragment for a scene clip. The player and thumbnail manager
 * receive the project and clip, the fragment receives preview, callback, clip and trim range, and
 * it is then added over the tool container with a back stack entry.
 */
package app.launcher

import android.graphics.Bitmap
import android.util.Range
import app.pip.SceneEditor
import editpanels.FragmentHelper
import com.torletro.cheetah.movie.VideoClip
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimThumbnailsManager

/**
 * Opens the trim-and-crop tool for this scene clip, unless it is already shown,
 * with a fixed selectable trim range.
 */
class SceneTrimLauncher(
    private val host: CloudPreviewFragment,
    private val movie: VideoClip,
    private val sceneItem: SceneEditor,
    private val mediaPath: String?,
    private val thumbnail: Bitmap,
) {
    suspend operator fun invoke() {
        // Throws NullPointerException when mediaPath is null, before any setup happens.
        val path = mediaPath!!
        val trimmerUi =
            FragmentHelper.getTrimAndCropFragment()
        // Returning here avoids adding the already added fragment instance again.
        if (trimmerUi.isAdded) return

        ScenePlayer.getInstance().setProject(sceneItem.projectItem, -1)
        TrimThumbnailsManager.getInstance().setClip(movie)
        trimmerUi.setPreviewBitmap(thumbnail)
        trimmerUi.listener = TrimAndCropCallback(host, movie, sceneItem, path)
        trimmerUi.setClip(intArrayOf(0, 0), movie)

        val sceneTrimRange = Range(3_000_000L, 15_000_000L)
        trimmerUi.useTrimRange = true
        trimmerUi.trimRange = sceneTrimRange

        val parentFragmentManager = host.parentFragmentManager
        parentFragmentManager.beginTransaction().apply {
            add(R.id.toolfragment_container, trimmerUi)
            addToBackStack(null)
            // The transaction is committed even if the host's state was already saved, at the risk
            // of it being lost on restore.
            commitAllowingStateLoss()
        }
    }
}
