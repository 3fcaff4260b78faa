/*
 * Turns each emitted session list into a session name for the request's prompt data and stores it
 * in the shared reference, so the last emission decides the name.
 */
package app.peltelin

import app.data.SessionApplyResult
import app.quaverio.QuaveRioState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class ArtworkLabelCollector(
    private val outputRef: Ref.ObjectRef<String>,
    private val repository: QuaveRioViewModel2,
    private val request: QuaveRioState,
) : FlowCollector<List<SessionApplyResult>> {
    override suspend fun emit(value: List<SessionApplyResult>) {
        val sessionList = value
        val n = request.promptData
        outputRef.element = repository.nextSessionName(sessionList, n)
    }
}
