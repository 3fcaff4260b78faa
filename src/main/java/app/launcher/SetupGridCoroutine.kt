/*
 * Gives the list a vertical staggered grid, with its column count taken from a resource, and the
 * given adapter. In selection mode it also hands the adapter to the activity, then notifies the
 * fragment.
 */
package app.launcher

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.ProjectGridAdapter

fun setupGrid(fragment: ProjectSelectionFragment, lv: RecyclerView, adapter: ProjectGridAdapter) {
    // A detached fragment has no resources, so the function returns before using them.
    if (!fragment.isAdded) return
    val res = fragment.resources
    val columns = res.getInteger(R.integer.project_background_image_left_page_scroll_list_columns)
    val layoutManager = StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL)
    lv.setHasFixedSize(true)
    lv.layoutManager = layoutManager
    lv.adapter = adapter
    if (fragment.isSelectionMode) {
        fragment.projectSelectionActivity.setSelectionAdapter(adapter)
    }
    fragment.onGridAdapterSet()
}
