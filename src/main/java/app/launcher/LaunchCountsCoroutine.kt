/*
 * Collects the three library item flows, merged by ThreeListCountsCombiner, into one
 * BadgeCountCollector while the view is started.
 */
package app.launcher

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.combine

internal suspend fun launchCountsCoroutine(fragment: DefaultFragment) {
    // This is created outside the repeat block, so the snackbar flag survives stop/start restarts.
    val shownFlag = Ref.BooleanRef()
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        combine(
            MyLibraryServerAPI.processingItemsFlow,
            MyLibraryServerAPI.failedItemsFlow,
            MyLibraryServerAPI.successItemsFlow,
            ThreeListCountsCombiner()
        ).collect(
            BadgeCountCollector(fragment, shownFlag)
        )
    }
}
