package app.alderix.result

import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope

/**
 * Renders the thumbnail of the template project the player holds (its first scene) for result
 * [index]; ThumbnailCallback stores the path and resumes [continuation]. A cancelled wait cancels
 * the generation.
 */
class ThumbnailLoopCoroutine(
    private val fragment: AldeRixResultFragment,
    private val generator: SceneThumbnailGenerator,
    private val continuation: CancellableContinuation<Boolean>,
    private val player: ScenePlayer,
    private val index: Int
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        continuation.invokeOnCancellation { generator.cancelGeneration() }
        generator.setThumbnailGeneratorCallback(ThumbnailCallback(player, fragment, index, continuation))
        generator.setSceneIndexToGenerate(listOf(0))
        generator.startGenerateTask()
    }
}
