package app.quaverio

import app.data.QuaveRioPreferences
import app.data.SessionApplyResult
import app.peltelin.OtherSessionsCollector
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Follow-up of a newly created QuaveRio session (QuaveRioSessionLambda, case 1): the stored
 * session list, with the new session as the reference, goes to OtherSessionsCollector, which
 * restarts the polling. continuation is the launch slot the callers pass (null).
 */
class NewSessionFollowUpCoroutine(
    private val session: SessionApplyResult,
    private val continuation: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val sessionRef = Ref.ObjectRef<SessionApplyResult>()
        sessionRef.element = session
        QuaveRioPreferences().sessionListFlow.collect(OtherSessionsCollector(sessionRef))
    }
}
