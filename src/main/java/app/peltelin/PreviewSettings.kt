/*
 * Collects the stored session list, skipping consecutive equal lists, into an ItemFilterCollector
 * that wraps the given collector and limit.
 */
package app.peltelin

import app.data.QuaveRioPreferences
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged

internal class PreviewSettings(
    private val limit: Int,
) {
    suspend fun run(collector: FlowCollector<Any?>) {
        QuaveRioPreferences().sessionListFlow.distinctUntilChanged().collect(
            ItemFilterCollector(replacementData = collector, limit = limit)
        )
    }
}
