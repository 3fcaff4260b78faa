package app.ui.scroll

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws one divider in a list, after the item at [dividerPosition] (by default the first item),
 * e.g. between a list's fixed leading entries and the rest. A negative position draws none.
 * [orientation] is the list's, [RecyclerView.HORIZONTAL] or [RecyclerView.VERTICAL].
 */
class FirstDividerItemDecoration(context: Context?, private val orientation: Int) : RecyclerView.ItemDecoration() {

    /**
     * The divider; the theme's list divider until a caller sets another.
     */
    var drawable: Drawable

    var dividerPosition = 0

    init {
        val attrs = context?.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
        drawable = attrs?.getDrawable(0) ?: ColorDrawable(0)
        attrs?.recycle()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) != dividerPosition) {
            outRect.set(0, 0, 0, 0)
        } else if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(0, 0, drawable.intrinsicWidth, 0)
        } else {
            outRect.set(0, 0, 0, drawable.intrinsicHeight)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) != dividerPosition) {
                continue
            }
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == RecyclerView.HORIZONTAL) {
                val left = child.right + params.rightMargin + Math.round(child.translationX)
                drawable.setBounds(left, parent.paddingTop, left + drawable.intrinsicWidth, parent.height - parent.paddingBottom)
            } else {
                val top = child.bottom + params.bottomMargin + Math.round(child.translationY)
                drawable.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + drawable.intrinsicHeight)
            }
            drawable.draw(c)
        }
    }
}
