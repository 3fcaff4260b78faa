/*
 * Opens the trim-and-crop screen for a clip. It loads the scene's project into the shared
 * ScenePlayer, hands the clip to the thumbnail manager, configures the fragment's preview,
 * listener and trim limits, then adds the fragment to the back stack.
 */
package app.launcher

import android.graphics.Bitmap
import android.util.Range
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.pip.SceneEditor
import editpanels.FragmentHelper
import com.torletro.cheetah.movie.VideoClip
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimAndCropFragment
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimThumbnailsManager
import util.SharedHelpers

class TrimSceneCoroutine(
    private val controller: MediaInfoDialog,
    private val activity: FragmentActivity,
    private val movie: VideoClip,
    private val scene: SceneEditor,
    private val path: String?,
    private val thumbnail: Bitmap?
) {
    suspend fun run() {
        // path is unwrapped first, so null throws even if the screen is already open.
        val trimPath = path!!
        val fragment: TrimAndCropFragment = FragmentHelper.getTrimAndCropFragment()
        // Returning when the fragment is already added keeps a second tap from adding the same
        // fragment twice.
        if (fragment.isAdded) {
            return
        }
        val scenePlayer = ScenePlayer.getInstance()
        scenePlayer.setProject(scene.projectItem, -1)

        val manager = TrimThumbnailsManager.getInstance()
        manager.setClip(movie)

        fragment.setPreviewBitmap(thumbnail)

        fragment.listener = TrimAndCropCompleteListener(activity, controller, movie, scene, trimPath)
        fragment.setClip(intArrayOf(0, 0), movie)
        val minTrim: Long = 3000000
        val maxTrim: Long = 15000000
        val range = Range(minTrim, maxTrim)
        fragment.useTrimRange = true
        fragment.trimRange = range

        val supportFragmentManager: FragmentManager = activity.getSupportFragmentManager()
        val transaction = SharedHelpers.beginTransaction(supportFragmentManager, supportFragmentManager)
        transaction.add(2131232422, fragment, null)
        transaction.addToBackStack(null)
        // Allowing state loss lets the commit proceed even after the activity has saved its state;
        // the change may then be lost on restore.
        transaction.commitAllowingStateLoss()

    }
}
