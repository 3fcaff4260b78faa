/*
 * Publishes a session and its status response as one pair; because it uses setValue, it must run
 * on the main thread.
 */
package app.peltelin

import ai.effect.QueryStatusResponse
import app.data.SessionApplyResult

internal class SessionStateUpdater(
    private val viewModel: AnalyticsTracker,
    private val session: SessionApplyResult,
    private val response: QueryStatusResponse,
) {
    operator fun invoke() {
        viewModel.mutableSessions.value = Pair(session, response)
    }
}
