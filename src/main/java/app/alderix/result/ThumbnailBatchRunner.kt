/*
 * Builds and thumbnails a batch of templates strictly one at a time. For each path it runs
 * TemplateProjectSetup on the IO dispatcher. It then suspends until a thumbnail loop, launched in
 * the fragment's lifecycleScope, resumes the shared continuation. Only after that does it store
 * the project in the view model and append a history entry. The next template starts only after
 * the previous thumbnail step has resumed.
 */
package app.alderix.result

import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.alderix.AldeRixActivity
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import app.background.AldeRixManager
import model.TemplateConfig
import app.thumbnail.SceneThumbnailSource

class ThumbnailBatchRunner(
    private val templatePathList: List<String>,
    private val fragment: AldeRixResultFragment,
    private val scenePlayer: ScenePlayer
) {

    suspend fun run(scope: CoroutineScope) : Unit {
        // For each template: build its project, render its thumbnail, then store the project
        for ((sceneId, templatePath) in templatePathList.withIndex()) {
            // For example, consumedCount 7 with 3 templates gives 4, so the scenes are 4, 5 and 6.
            // The value clamps to 0 when consumedCount is smaller than the list size.
            val consumedCount = Math.max(fragment.consumedCount - templatePathList.size, 0)
            val sceneIndex = consumedCount + sceneId
            val projectRef = Ref.ObjectRef<ProjectItem>()
            withContext(Dispatchers.IO) {
                // Setup receives the loop position sceneId, while the thumbnail loop below
                // receives the offset sceneIndex.
                TemplateProjectSetup(
                    fragment, templatePath, projectRef, sceneId, scenePlayer)
                    .invoke()
            }

            // If scope is cancelled after setup, the batch ends before the thumbnail is rendered,
            // and that project is never stored.
            if (!scope.isActive) return
            // The Boolean result is discarded, so the loop continues the same way whether
            // thumbnail generation reported success or an error.
            suspendCancellableCoroutine<Boolean> { continuation ->
                val player = ScenePlayer.getInstance()
                val sceneThumbnailSource = SceneThumbnailSource()
                val thumbnailsPath = App.getMagicDesignerDir() + File.separator + "thumbnails"
                val file = File(thumbnailsPath)
                if (!file.exists()) {
                    file.mkdirs()
                }
                var containerLayout: FrameLayout? = null
                // The container stays null when the host is not an AldeRixActivity.
                if (fragment.activity is AldeRixActivity) {
                    containerLayout = (fragment.activity as AldeRixActivity).binding.thumbnailHelperView
                }
                val thumbnailGenerator = SceneThumbnailGenerator(sceneThumbnailSource, player, containerLayout, fragment.activity)
                // This job runs in the fragment's lifecycleScope rather than scope, so its
                // lifetime follows the fragment. It must resume the continuation, or this loop
                // stays suspended.
                fragment.lifecycleScope.launch(context = Dispatchers.IO) {
                    (ThumbnailLoopCoroutine(fragment.viewModel(), thumbnailGenerator, continuation, player, sceneIndex))
                        .invoke(this)
                }
            }
            val projectItem = projectRef.element
            // Projects are keyed by template path, so a repeated path replaces the earlier
            // project.
            fragment.viewModel().projectItems.put(templatePath, projectItem)
            AldeRixManager.history.add(
                    TemplateConfig(
                        AldeRixManager.currentImage)
                )
        }
    }
}
