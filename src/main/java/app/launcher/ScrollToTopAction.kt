/*
 * Suspending callable that jumps the holder's list to its first item without animation.
 */
package app.launcher

class ScrollToTopAction(val fragment: ClipSelectionHolder) {
    suspend operator fun invoke() {
        fragment.binding.recyclerView.scrollToPosition(0)
    }
}
