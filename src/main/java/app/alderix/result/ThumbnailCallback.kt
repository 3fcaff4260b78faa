/*
 * Bridges SceneThumbnailGenerator callbacks to a suspended coroutine: finishing resumes it with
 * true, and an error resumes it with false. tryResume returns null once the continuation has been
 * resumed or cancelled, so only the first outcome is delivered and later calls do nothing.
 */
package app.alderix.result

import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi
import viewmodel.TemplateGeneratorViewModel

@OptIn(InternalCoroutinesApi::class)
class ThumbnailCallback (
    private val scenePlayer: ScenePlayer,
    private val viewModel: TemplateGeneratorViewModel,
    private val index: Int,
    private val continuation: CancellableContinuation<Boolean>
) : SceneThumbnailGenerator.ThumbnailGeneratorCallback {
    override fun onThumbnailCreated(i: Int)  = Unit

    override fun onThumbnailCreated(savePath: String?) {
        // A null path skips recording for this index, but the player is still reset.
        savePath?.let {
            viewModel.updateTemplatePath(index, it)
        }
        scenePlayer.reset()
    }

    override fun finishThumbnailGeneration( sceneThumbnailGenerated: java.util.ArrayList<*> ) {
        val result = true
        val r = continuation.tryResume(result)
        r?.let{
            continuation.completeResume(r)
        }
    }

    override fun onThumbnailError(i: Int) {
        val result = false
        val r = continuation.tryResume(result)
        r?.let{
            continuation.completeResume(r)
        }
    }
}
