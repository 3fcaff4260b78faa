/*
 * Smoothly scrolls the fragment's second list back to its first item.
 */
package app.launcher

fun scrollToTop(fragment: ProjectSelectionFragment) {
    fragment.binding.secondList.smoothScrollToPosition(0)
}
