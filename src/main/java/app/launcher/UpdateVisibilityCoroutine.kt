/*
 * Shows the header only when normal is true and selection mode is off; otherwise the header is
 * INVISIBLE and still keeps its space.
 */
package app.launcher

import android.view.View

fun updateVisibility(fragment: ProjectSelectionFragment, normal: Boolean) {
    val fetchProjectTab = !fragment.isSelectionMode && normal
    val binding = fragment.binding
    binding.headerLayout.visibility = if (fetchProjectTab) View.VISIBLE else View.INVISIBLE
}
