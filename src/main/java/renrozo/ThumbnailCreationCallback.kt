/*
 * Receives generator events for one template. It records the thumbnail path and patches the
 * matching entry in the view model's thumbnail list. It resumes the waiting coroutine with that
 * path when generation finishes, or with null on error.
 */
package renrozo

import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
class ThumbnailCreationCallback(
    private val player: ScenePlayer,
    private val fragment: AiZenvinoFragment,
    private val index: Int,
    private val result: Ref.ObjectRef<String?>,
    private val continuation: CancellableContinuation<String?>
) : SceneThumbnailGenerator.ThumbnailGeneratorCallback {
    override fun finishThumbnailGeneration(sceneThumbnailGenerated: ArrayList<*>) {
        // tryResume returns null if the continuation was already resumed or cancelled, so only the
        // first finish or error event completes it.
        continuation.tryResume(result.element, null)?.let { token ->
            continuation.completeResume(token)
        }
    }

    override fun onThumbnailCreated(filePath: String?) {
        filePath?.let {
            val data = fragment.templateViewModel.thumbnails.value
            data?.toMutableList()?.also { list ->
                if (list.size > index) {
                    list[index] = list[index].copy(imagePath = filePath)
                }
                fragment.templateViewModel.thumbnails.setValue(list)
            }
            // This path is what finishThumbnailGeneration later resumes with; it stays null if no
            // file was created.
            result.element = filePath
        }
        player.onThumbnailReady()
    }

    override fun onThumbnailError(i: Int) {
        continuation.tryResume(null, null)?.let { token ->
            continuation.completeResume(token)
        }
    }

    override fun onThumbnailCreated(i: Int) {

    }
}
