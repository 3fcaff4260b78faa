/*
 * Adds vertical spacing above and below each item and alternates the horizontal spacing between
 * the two sides.
 */
package app.grid

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid spacing decoration.
 */
class GridSpacingDecoration(
    private val verticalSpacing: Int,
    private val horizontalSpacing: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val n = parent.getChildLayoutPosition(view)
        val h = horizontalSpacing
        val v = verticalSpacing

        // Position 0 gets the full horizontal spacing on both sides.
        if (n == 0) {
            outRect.left = h
            outRect.top = v
            outRect.right = h
            outRect.bottom = v
            return
        }

        val half = h / 2
        // From position 1 on, sides alternate: n=1 gets left h and right h/2, while n=2 gets left
        // h/2 and right h. Integer division trims odd values, so h=15 gives 7.
        val adjusted = n - 1
        val rem = adjusted % 2
        outRect.left = if (rem == 0) h else half
        outRect.top = v
        outRect.right = if (rem == 0) half else h
        outRect.bottom = v
    }
}
