/*
 * Empties the second list by giving it the shared empty adapter.
 */
package app.launcher

fun clearAdapter(fragment: ProjectSelectionFragment) {
    val binding = fragment.binding
    binding.secondList.adapter = ProjectSelectionFragment.emptyAdapter
}
