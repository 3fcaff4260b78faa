/*
 * Runs library state collection while the fragment's view is at least STARTED and cancels it when
 * the view falls below that state.
 */
package app.launcher

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlin.jvm.internal.Ref

class LifecycleFlowLauncher(private val owner: ProjectSelectionFragment) {

    suspend fun launch() {
        // The flag is created once, outside repeatOnLifecycle, so it survives each stop and
        // restart of collection.
        val transitioning = Ref.BooleanRef()
        owner.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            LibraryStateCollector(transitioning, owner).collect()
        }
    }
}
