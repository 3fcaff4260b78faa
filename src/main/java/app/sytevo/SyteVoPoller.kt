package app.sytevo

import kotlinx.coroutines.flow.MutableStateFlow
import sytevo.data.ResultItem

/**
 * Stand-in for the poller of the user's AI tasks (SyteVo) on the SyteVo server, whose API is not
 * in the tree: it never loads, and reports no task.
 */
object SyteVoPoller {

    /** Whether a poll is running. */
    val loading = MutableStateFlow(false)

    /** The user's AI tasks and their results, newest first. */
    val items = MutableStateFlow<List<ResultItem>>(emptyList())

    /** Whether the server reports the task as deleted by the user; the stand-in knows of none. */
    fun isDeletedItem(id: String): Boolean = false
}
