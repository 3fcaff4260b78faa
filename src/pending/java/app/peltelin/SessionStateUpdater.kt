package app.peltelin

import ai.effect.QueryStatusResponse
import kotlin.jvm.internal.Ref

internal class SessionStateUpdater(
    private val viewModel: AnalyticsTracker,
    private val itemRef: Ref.ObjectRef<String>,
    private val item: QueryStatusResponse,
) {
    suspend fun run() {
        // Direct value assignment, unlike postValue, must run on the main thread.
        viewModel.mutableSessions.value = Pair(itemRef.element, item)
    }
}
