package app.launcher

import kotlinx.coroutines.flow.FlowCollector
import sytevo.data.ResultItem

/** Keeps the AI creations (SyteVo) the poller reports in the project list's store, by item id, and shows them by type. */
class SyteVoItemsCollector(private val fragment: ProjectSelectionFragment) : FlowCollector<List<ResultItem>> {

    override suspend fun emit(value: List<ResultItem>) {
        fragment.syteVoStore.clear()
        value.forEach { fragment.syteVoStore[it.itemId] = it }
        fragment.syteVoAdapter.setGroupedItems(value.groupBy { it.type })
    }
}
