/*
 * Spaces the items of a two-column grid so that outer edges get the full spacing and inner gaps
 * add up to it.
 */
package app.dorvarix

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R

class GridSpacingDecoration : RecyclerView.ItemDecoration() {
    val spacing: Int = App.appResources().getDimension(R.dimen.ai_creation_2_column_spacing).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view)
        // Even positions are the left column. With a spacing of 16, the left item gets 16 on the
        // left and 8 on the right, and the right item gets 8 and 16. That makes a 16 gap between
        // the columns. The first row's top is 16, and later rows get 8 on top plus the 8 bottom
        // above them.
        val column = position % 2
        val row = position / 2

        if (column == 0) {
            outRect.left = spacing
            outRect.top = if (row == 0) spacing else spacing / 2
            outRect.right = spacing / 2
            outRect.bottom = spacing / 2
        } else {
            outRect.left = spacing / 2
            outRect.top = if (row == 0) spacing else spacing / 2
            outRect.right = spacing
            outRect.bottom = spacing / 2
        }
    }
}
