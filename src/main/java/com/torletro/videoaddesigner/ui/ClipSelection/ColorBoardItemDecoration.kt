package com.torletro.videoaddesigner.ui.ClipSelection

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.R

/**
 * Even gaps around the colour board's swatches: the grid spacing on the outer edges and between
 * columns and rows, whatever the grid's span count.
 */
class ColorBoardItemDecoration(private val fragment: ColorBoardFragment) : RecyclerView.ItemDecoration() {
    private val spacing: Int = fragment.resources.getDimensionPixelSize(R.dimen.grid_item_spacing)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount
        if (position < spanCount) {
            outRect.top = spacing
        }
        outRect.bottom = spacing
    }
}
