package aiimage.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for the AI image grids: [horizontalSpacing] between columns, [verticalSpacing] between
 * rows. With [includeEdge] the outer edges get the spacing too; without it only the gaps between
 * items do. In a horizontal grid the rows run across, so the two spacings swap roles.
 */
class GridSpacingDecoration(
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val layoutManager = parent.layoutManager as? GridLayoutManager
        val spanCount = layoutManager?.spanCount ?: 1
        val span = layoutManager?.spanSizeLookup?.getSpanIndex(position, spanCount) ?: 0
        val line = layoutManager?.spanSizeLookup?.getSpanGroupIndex(position, spanCount) ?: position
        val horizontal = layoutManager?.orientation == RecyclerView.HORIZONTAL
        // Across the spans the gap is split so every cell keeps the same width.
        val cross = if (horizontal) verticalSpacing else horizontalSpacing
        val main = if (horizontal) horizontalSpacing else verticalSpacing
        val start: Int
        val end: Int
        if (includeEdge) {
            start = cross - span * cross / spanCount
            end = (span + 1) * cross / spanCount
        } else {
            start = span * cross / spanCount
            end = cross - (span + 1) * cross / spanCount
        }
        val before = if (if (includeEdge) line == 0 else line > 0) main else 0
        val after = if (includeEdge) main else 0
        if (horizontal) {
            outRect.set(before, start, after, end)
        } else {
            outRect.set(start, before, end, after)
        }
    }
}
