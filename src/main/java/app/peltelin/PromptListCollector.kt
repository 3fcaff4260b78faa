/*
 * Passes each emitted session list to nextSessionName and stores the result in the shared
 * reference, so the last emission decides the name CreateSessionTask uses.
 */
package app.peltelin

import app.data.SessionApplyResult
import app.quaverio.QuaveRioState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class PromptListCollector(
    val promptRef: Ref.ObjectRef<String>,
    val viewModel: QuaveRioViewModel2,
    val params: QuaveRioState,
) : FlowCollector<List<SessionApplyResult>> {
    override suspend fun emit(value: List<SessionApplyResult>) {
        promptRef.element =
            viewModel.nextSessionName(
                value,
                params.promptData
            )
    }

}
