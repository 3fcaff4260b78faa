/*
 * Merges the library server's processing, failed and succeeded item flows into one stream of their
 * sizes, and hands each triple to WindowInsetsCollector along with the shared transitioning flag.
 */
package app.launcher

import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.combine

class LibraryStateCollector(
    private val transitioning: Ref.BooleanRef,
    private val owner: ProjectSelectionFragment
) {
    suspend fun collect() {
        // combine emits only after all three flows have emitted once, then again whenever any of
        // them changes.
        combine(
            MyLibraryServerAPI.processingItemsFlow,
            MyLibraryServerAPI.failedItemsFlow,
            MyLibraryServerAPI.successItemsFlow
        ) { processing, failed, succeeded ->
            Triple(processing.size, failed.size, succeeded.size)
        }.collect(WindowInsetsCollector(transitioning, owner))
    }
}
