package quaverio.notification.tasks

import app.data.SessionApplyResult
import com.torletro.videoaddesigner.quaverio.notification.QuaveRioSessionQueryManager
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Refreshes one stored session (PendingSessionStarter, on IO): its state is queried once, and the
 * session notifiers report it as done, failed or still running. continuation is the slot the Java
 * caller passes (null).
 */
class QuaveRioRefreshCoroutine(
    private val session: SessionApplyResult,
    private val continuation: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A single query, as for a free user: the loop polls once and returns.
        QuaveRioSessionQueryManager.pollSession(session, true)
    }
}
