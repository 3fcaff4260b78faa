/*
 * Jumps the fragment's recycler view to its first item without animation.
 */
package app.launcher

internal fun scrollToTopCoroutine(fragment: LauncherHomeSocialFragment) {
    fragment.binding.recyclerView.scrollToPosition(0)
}
