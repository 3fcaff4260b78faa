/*
 * Waits the given delay, then aligns the position to the list's top edge. It does nothing if there
 * is no layout manager.
 */
package app.launcher

import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.delay

internal suspend fun scrollToPositionCoroutine(fragment: LauncherHomeSocialFragment, delayMillis: Long, position: Int) {
    delay(delayMillis)
    (fragment.binding.recyclerView.layoutManager as LinearLayoutManager?)?.scrollToPositionWithOffset(position, 0)
}
