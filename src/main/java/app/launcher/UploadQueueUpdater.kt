/*
 * Keeps the upload queue adapter in step with each emitted list of library items. Items are
 * matched by resourceUuid, and the adapter is notified and its listener gets the new count after
 * every change. An empty list clears the queue and may close the fragment.
 */
package app.launcher

import app.mylibrary.MyLibraryProjectItem
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.UploadQueueAdapter
import kotlinx.coroutines.flow.FlowCollector

class UploadQueueUpdater(
    private val fragment: UploadQueueFragment
) : FlowCollector<List<MyLibraryProjectItem>> {

    /**
     * An empty list means the queue is finished: their progress entries are dropped, and if a
     * non-empty list was seen before, the fragment is popped.
     */
    override suspend fun emit(items: List<MyLibraryProjectItem>) {
            // The flag is only ever set here, so it remembers that a non-empty list has arrived.
            if (items.isNotEmpty()) fragment.isInitialized = true
            val adapter: UploadQueueAdapter = fragment.uploadAdapter
            val queuedItems: MutableList<MyLibraryProjectItem> = adapter.items
            if (items.isEmpty()) {
                for (uuid in queuedItems.map { it.resourceUuid }) {
                    adapter.progressMap.remove(uuid)
                }
                queuedItems.clear()
            } else {
                // Existing rows keep their order. For example, queued [A,B] with incoming [B,C]
                // drops A and then prepends C, giving [C,B].
                val incomingUuids = items.map { it.resourceUuid }.toSet()
                queuedItems.removeAll { it.resourceUuid !in incomingUuids }
                val queuedUuids = queuedItems.map { it.resourceUuid }.toSet()
                val newItems = items.filter { it.resourceUuid !in queuedUuids }
                queuedItems.addAll(0, newItems)
            }
            adapter.notifyDataSetChanged()
            adapter.listener?.onListChanged()
            // The total passed here is the queue size after the merge.
            adapter.listener?.onCountChanged(adapter.getCompletedCount(), queuedItems.size)
            if (fragment.isInitialized && items.isEmpty()) {
                fragment.parentFragmentManager.popBackStack()
            }
    }
}
