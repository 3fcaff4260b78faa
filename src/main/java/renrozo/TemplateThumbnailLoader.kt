/*
 * Processes a batch of template names one at a time. Each name's project item is filled on the
 * Default dispatcher. The loop then suspends until the thumbnail job, launched in the fragment's
 * lifecycle scope, resumes the continuation. Only then is the item stored in the view model.
 */
package renrozo

import util.LibraryFunctions
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator
import com.torletro.videoaddesigner.editing.project.ProjectItem
import kotlinx.coroutines.Dispatchers
import coroutines.CoroutineLauncher
import download.ThumbnailSource
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun CoroutineScope.loadTemplateThumbnails(
    types: List<String>,
    owner: AiZenvinoFragment,
    isInitialBlock: Boolean,
    player: ScenePlayer
) {
    types.forEachIndexed { j, type ->
        val i = j + maxOf(owner.counter - types.size, 0)

        val result = Ref.ObjectRef<ProjectItem>()
        CoroutineLauncher.withContext(Dispatchers.Default) {
            fillTemplate(owner, type, result, i, isInitialBlock, j, types, player)
        }
        // The whole batch stops if the scope was cancelled while filling.
        if (!isActive) return

        val thumbnailPath = suspendCancellableCoroutine<String?> { continuation ->
            val player = ScenePlayer.getInstance()

            val thumbnailSource = ThumbnailSource()
            val thumbnailDirPath = File(App.getRenroZoDir() + File.separator + "thumbnails")
            if (!thumbnailDirPath.exists()) {
                thumbnailDirPath.mkdirs()
            }
            val generator = SceneThumbnailGenerator(
                thumbnailSource,
                player,
                AiZenvinoFragment.getThumbnailHelperView(owner),
                owner.activity
            )
            CoroutineLauncher.launch(
                LibraryFunctions.lifecycleScope(owner),
                Dispatchers.Default, null,
                {
                    generateThumbnail(owner, generator, continuation, player, i)
                },
                2
            )
        }
        var keyName = type
        var count = 0
        // Duplicate names get a suffix: if type and type_0 both exist, the item is stored as
        // type_1.
        while (owner.templateViewModel.getProjectItem(keyName) != null) {
            keyName = type + "_" + (count++)
        }
        // The assertion throws NullPointerException if fillTemplate left result unset.
        owner.templateViewModel.projectItems[keyName] = result.element!!
    }
}
