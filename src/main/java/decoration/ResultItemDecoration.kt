package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of the generated-result grid: every card gets the same gap on each side, so two
 * neighbouring cards are twice that gap apart.
 */
class ResultItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val gap = (view.resources.displayMetrics.density * 4).toInt()
        outRect.set(gap, gap, gap, gap)
    }
}
