/*
 * Keeps a category list in step with a list of animations while the user scrolls it.
 * onScrollStateChanged sets dragging when a drag starts from rest and clears it when the list is
 * idle again, so the settling that follows a drag still counts, while scrolls started from code,
 * which go from idle to settling, are ignored. During such a scroll, onScrolled finds the
 * animation item under the list's horizontal centre and looks up its category. If that category is
 * not already selected, it selects it and smooth-scrolls the category list to it.
 */
package app.pip.trim

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.viewmodel.PipAnimationCatalog
import app.ui.scroll.SmoothScroller
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPAnimationToolSubFragment
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PiPAnimationAdapter
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PiPAnimationCategoryAdapter

class PiPAnimationScrollListener(
    val fragment: PiPAnimationToolSubFragment,
    val categoryAdapter: PiPAnimationCategoryAdapter,
    val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {

    /**
     * Last state seen by onScrollStateChanged, compared with the new state to tell a drag that
     * starts from rest.
     */
    var scrollState = RecyclerView.SCROLL_STATE_IDLE
    var dragging = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            dragging = true
        }
        scrollState = newState
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            dragging = false
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!dragging) return

        // These positions come from the fragment's layout manager for the animation list; the
        // constructor's layoutManager is used only for the category list below.
        val firstVisible = fragment.layoutManager.findFirstVisibleItemPosition()
        val lastVisible = fragment.layoutManager.findLastVisibleItemPosition()
        // The item whose decorated left and right edges contain this x is the current one; a width
        // of 1080 gives 540.
        val centerX = recyclerView.width / 2

        for (i in firstVisible..lastVisible) {
            val vh = recyclerView.findViewHolderForAdapterPosition(i)
            // Positions with no bound holder of this type are skipped.
            if (vh == null || vh !is PiPAnimationAdapter.PiPAnimationViewHolder) continue

            val left = fragment.layoutManager.getDecoratedLeft(vh.itemView)
            val right = fragment.layoutManager.getDecoratedRight(vh.itemView)

            if (left <= centerX && centerX <= right) {
                // The adapter position indexes the adapter's own list of animations.
                val data = fragment.adapter.items[i]
                val catId = data.categoryData.categoryRes
                val catPos = categoryAdapter.positionOf(catId)
                // Acts only when the selection changes, so repeated callbacks over one category
                // don't restart the category scroll.
                if (categoryAdapter.selectedPosition != catPos) {
                    categoryAdapter.updateSelection(catPos)
                    val f = layoutManager.findFirstVisibleItemPosition()
                    val l = layoutManager.findLastVisibleItemPosition()
                    val isVisible = f <= catPos && catPos <= l
                    val scroller = SmoothScroller(fragment.context)
                    // A set speed is used only when the target category is already on screen;
                    // otherwise the scroller keeps its default.
                    if (isVisible) scroller.speed = 150f
                    scroller.setTargetPosition(catPos)
                    layoutManager.startSmoothScroll(scroller)
                    // Only the first centred item that changes the selection is handled.
                    break
                }
            }
        }
    }
}
