/*
 * Collects result URLs from finished template tasks; once the owner's templateCache has no task
 * keys left, it pushes every gathered URL to templateViewModel and resumes the waiting
 * continuation with true.
 */
package renrozo

import app.background.TelreNorTtiSession
import kotlin.coroutines.Continuation

class PendingRequestCallback(val owner: AiZenvinoFragment, val items: MutableList<String>, val node: Continuation<Boolean>) : (TelreNorTtiSession.ProgressResult) -> Unit {
    override fun invoke(result: TelreNorTtiSession.ProgressResult) {
        // Only reports with progress not below 1.0 are handled.
        if (!(result.progress < 1.0f)) {
            owner.templateCache.remove(result.taskKey)
            val list = result.results?.map { it.url }?.toMutableList() ?: mutableListOf()
            items.addAll(list)
            if (!owner.templateCache.isEmpty()) {
                return
            }
            owner.templateViewModel.setImages(items)
            try {
                node.resumeWith(Result.success(true))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
