/*
 * On each emitted session list, restarts polling for every session except the one held in
 * sessionRef.
 */
package app.peltelin

import app.data.SessionApplyResult
import com.torletro.videoaddesigner.quaverio.notification.QuaveRioSessionQueryManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class OtherSessionsCollector(private val sessionRef: Ref.ObjectRef<SessionApplyResult>) :
    FlowCollector<List<SessionApplyResult>> {
    override suspend fun emit(value: List<SessionApplyResult>) {
        // sessionRef.element is read on every emission; ids [a,b,c] with current b restart [a,c].
        val otherSessions = value
            .filter { it.sessionInfo.sId != sessionRef.element.sessionInfo.sId }
            .map { it.sessionInfo.sId }

        QuaveRioSessionQueryManager.restartPolling(otherSessions)
    }
}
