package renrozo

import app.background.TelreNorTtiSession
import kotlin.coroutines.Continuation

/**
 * Observer of the preview's text-to-image results (task key to progress): each finished task's
 * images are gathered like a server request's, and [continuation] resumes once every task the
 * page asked for has finished.
 */
class ImageResultsCallback(
    private val owner: AiZenvinoFragment,
    private val items: MutableList<String>,
    private val continuation: Continuation<Boolean>
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val results = value as? Map<*, *> ?: return
        val callback = PendingRequestCallback(owner, items, continuation)
        results.values.filterIsInstance<TelreNorTtiSession.ProgressResult>().forEach(callback)
    }
}
