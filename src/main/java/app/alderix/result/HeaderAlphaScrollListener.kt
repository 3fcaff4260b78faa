/*
 * Uses the list's total vertical scroll offset rather than dy, so alpha follows the absolute
 * position: with a 200 px bottom area, an offset of 50 gives 0.75 and any offset from 200 gives 0.
 */
package app.alderix.result

import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment

/**
 * Fades the bottom layout as the result list scrolls downward.
 */
class HeaderAlphaScrollListener(private val fragment: AldeRixResultFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val scrolledY = recyclerView.computeVerticalScrollOffset()
        fragment.binding.let {
            val alpha = 1.0f - minOf(1.0f, scrolledY / it.bottomArea.height.toFloat())
            it.bottomArea.alpha = alpha
        }
    }
}
