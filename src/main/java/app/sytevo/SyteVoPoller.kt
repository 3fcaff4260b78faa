package app.sytevo

import app.log.LogHelper
import kotlinx.coroutines.flow.MutableStateFlow
import sytevo.data.ResultItem

/** The poller of the user's AI tasks (SyteVo): asks SyteVoManager for the task list and reports it. */
object SyteVoPoller {

    /** Whether a poll is running. */
    val loading = MutableStateFlow(false)

    /** The user's AI tasks and their results, newest first. */
    val items = MutableStateFlow<List<ResultItem>>(emptyList())

    /** Whether the server reports the task as deleted by the user; the task list holds none. */
    fun isDeletedItem(id: String): Boolean = false

    /** Reads the task list once; a failed request keeps the items last reported. */
    suspend fun poll() {
        loading.value = true
        try {
            items.value = SyteVoManager.loadTasks().sortedByDescending { it.createdTime }
        } catch (e: Exception) {
            LogHelper.error("SyteVoPoller", "[SyteVo] task list failed: $e")
        } finally {
            loading.value = false
        }
    }
}
