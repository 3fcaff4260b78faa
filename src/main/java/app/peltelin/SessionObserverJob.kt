/*
 * Collects the stored session list, skipping consecutive equal lists, into an ArtworkListCollector
 * bound to the tracker; run suspends while collecting.
 */
package app.peltelin

import app.data.QuaveRioPreferences
import kotlinx.coroutines.flow.distinctUntilChanged

internal class SessionObserverJob(
    private val viewModel: AnalyticsTracker,
) {
    suspend fun run() = QuaveRioPreferences().sessionListFlow.distinctUntilChanged().collect(
        ArtworkListCollector(viewModel = viewModel)
    )
}
