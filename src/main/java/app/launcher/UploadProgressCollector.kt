/*
 * Applies upload progress events to the upload queue adapter. Each progress value is stored by id
 * in progressMap before the matching row is redrawn.
 */
package app.launcher

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import kotlinx.coroutines.flow.FlowCollector

class UploadProgressCollector(
    private val owner: UploadQueueFragment
) : FlowCollector<MyLibraryServerAPI.UploadProgressEvent?> {

    override suspend fun emit(value: MyLibraryServerAPI.UploadProgressEvent?) {
        val event = value ?: return
        val adapter = owner.uploadAdapter
        adapter.progressMap[event.id] = event.progress
        val cur = adapter.items
        val index = cur.indexOfFirst { it.resourceUuid == event.id }
        // Values -1 and 100 rebind the whole row and report completed versus total counts. Any
        // other value, for example 42, rebinds with a 42 payload and skips the count. An id not in
        // the list only updates the map.
        when (event.progress) {
            -1 -> {
                if (index >= 0) adapter.notifyItemChanged(index)
                adapter.listener?.onCountChanged(adapter.getCompletedCount(), cur.size)
            }

            100 -> {
                if (index >= 0) adapter.notifyItemChanged(index)
                adapter.listener?.onCountChanged(adapter.getCompletedCount(), cur.size)
            }

            else -> {
                if (index >= 0) adapter.notifyItemChanged(index, event.progress)
            }
        }
    }
}
