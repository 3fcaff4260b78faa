/*
 * Starts thumbnail generation for one template and gives the generator a callback that resumes the
 * caller's continuation later. A generator in STOP state resumes the continuation at once with
 * null.
 */
package renrozo

import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.generateThumbnail(
    fragment: AiZenvinoFragment,
    thumbnailGenerator: SceneThumbnailGenerator,
    continuation: CancellableContinuation<String?>,
    player: ScenePlayer,
    i: Int
) {
    // Because of the final break, the body runs at most once. It is skipped entirely when the
    // scope is cancelled or the fragment has no activity.
    while (isActive && fragment.activity != null) {
        if (thumbnailGenerator.state == SceneThumbnailGenerator.GeneratorState.STOP) {
            // Nothing to generate; resume without a thumbnail path
            continuation.resume(null)
        } else {
            player.addThumbnailGenerator(thumbnailGenerator)
            val result = Ref.ObjectRef<String?>()
            // The callback is stored in fragment.tracker and also handed to the generator.
            fragment.tracker = ThumbnailCreationCallback(
                player,
                fragment = fragment,
                index = i,
                result = result,
                continuation = continuation
            )
            thumbnailGenerator.setThumbnailGeneratorCallback(fragment.tracker)
            // Only scene index 0 is requested for this template.
            thumbnailGenerator.setSceneIndexToGenerate(arrayListOf(0))
            thumbnailGenerator.startGenerateTask()
        }
        break
    }
}
