package app.launcher

import android.content.Intent
import app.pip.SceneEditor
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.util.ProjectManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * After a long video of the cloud preview was trimmed and cropped: saves the new project with the
 * trimmed clip as scene 0's main clip, then opens the project at [path] in the editor on the main
 * thread (as ProjectOpener does for the media info sheet).
 */
class ProjectOpenCoroutine(
    private val scene: SceneEditor,
    private val clip: MovieEffectClip,
    private val fragment: CloudPreviewFragment,
    private val path: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val activity = fragment.requireActivity()
        // Saved once so the template scene exists on disk, then again after the clip replaces
        // sub item 0.
        ProjectManager.instance.saveProjectFile(scene, activity)
        scene.replaceSubItem(clip, 0, false)
        ProjectManager.instance.saveProjectFile(scene, activity)
        withContext(Dispatchers.Main) {
            val intent = Intent(activity, VADEditActivity::class.java)
            intent.putExtra("com.torletro.vad.PROJECT_PATH", path)
            activity.startActivity(intent)
        }
    }
}
