package app.launcher

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

// Merges the processing, failed and successful upload items and hands the result to the collector.
suspend fun collectMyLibraryItems(collector: FlowCollector<Any?>) {
    // combine emits only after all three flows have emitted once, then again on each change. The
    // list always holds processing, then failed, then successful items.
    combine(
        MyLibraryServerAPI.processingItemsFlow,
        MyLibraryServerAPI.failedItemsFlow,
        MyLibraryServerAPI.successItemsFlow
    ) { processing, failed, success ->
        processing + failed + success
    }.collect(collector)
}
