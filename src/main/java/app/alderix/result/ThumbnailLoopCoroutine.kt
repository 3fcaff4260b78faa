package app.alderix.result

import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import viewmodel.TemplateGeneratorViewModel

/**
 * Renders the thumbnail of the template project the player holds (its first scene) for result
 * [index]; ThumbnailCallback stores the path and resumes [continuation]. A cancelled wait cancels
 * the generation.
 */
class ThumbnailLoopCoroutine(
    private val viewModel: TemplateGeneratorViewModel,
    private val generator: SceneThumbnailGenerator,
    private val continuation: CancellableContinuation<Boolean>,
    private val player: ScenePlayer,
    private val index: Int
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        continuation.invokeOnCancellation { generator.cancelGeneration() }
        generator.setThumbnailGeneratorCallback(ThumbnailCallback(player, viewModel, index, continuation))
        generator.setSceneIndexToGenerate(listOf(0))
        generator.startGenerateTask()
    }
}
