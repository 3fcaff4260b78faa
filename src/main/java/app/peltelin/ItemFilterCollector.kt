package app.peltelin

import app.data.SessionApplyResult
import kotlinx.coroutines.flow.FlowCollector

/** Passes the first [limit] sessions of each stored session list on to [replacementData]. */
internal class ItemFilterCollector(
    private val replacementData: FlowCollector<Any?>,
    private val limit: Int,
) : FlowCollector<List<SessionApplyResult>> {
    override suspend fun emit(value: List<SessionApplyResult>) {
        replacementData.emit(value.take(limit))
    }
}
