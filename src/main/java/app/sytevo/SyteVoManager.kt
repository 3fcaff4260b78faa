package app.sytevo

import kotlinx.coroutines.delay
import sytevo.data.ResultItem

/**
 * Stand-in for the AI task history's (SyteVo) sync with the SyteVo server, whose API is not in the
 * tree: no QuaveRio session is loaded from or synced with it; waiting between polls works.
 */
object SyteVoManager {

    /** The QuaveRio sessions the server keeps for the user: none without the server. */
    suspend fun loadQuaveRioSessions(): List<ResultItem> = emptyList()

    /** Brings the local QuaveRio sessions in line with the server's: nothing to do without it. */
    suspend fun syncQuaveRioInternal(force: Any?) {}

    /** Waits [timeoutMs] before the next poll. */
    suspend fun waitWithWakeup(timeoutMs: Long) {
        delay(timeoutMs)
    }
}
