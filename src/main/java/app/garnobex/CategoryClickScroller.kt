/*
 * Handles a category tap by scrolling two lists: the category strip smooth-scrolls to the tapped
 * position, and the style list scrolls to the first style whose category id matches the tapped
 * category.
 */
package app.garnobex

import catalog.PremiumCatalog
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.scroll.SmoothScroller
import app.ui.scroll.SpeedSmoothScroller
import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment
import com.torletro.videoaddesigner.toolfragment.styletool.adapter.StyleAdapter
import com.torletro.videoaddesigner.toolfragment.styletool.adapter.StyleCategoryAdapter

/**
 * Handles category clicks for style tool.
 */
class CategoryClickScroller(
    private val fragment: StyleToolSubFragment,
    private val categoryLayoutManager: LinearLayoutManager,
    private val styleAdapter: StyleAdapter,
    private val styleLayoutManager: LinearLayoutManager
) : StyleCategoryAdapter.ItemClickListener {
    override fun onCategoryClicked(category: PremiumCatalog.StyleCategory, position: Int) {
        val scroller = SmoothScroller(fragment.context).apply {
            speed = 150f
            targetPosition = position
        }
        categoryLayoutManager.startSmoothScroll(scroller)

        val categoryId = category.id
        // The styles are scanned in adapter order, so with styles in categories [A, A, B, B], a
        // tap on B targets index 2.
        val target = styleAdapter.styles.indexOfFirst {
            it.category.id == categoryId
        }

        SpeedSmoothScroller(fragment.context).apply {
            // The style list uses its own per-pixel speed, separate from the fixed speed set for
            // the category strip above.
            speedPerPixel = 10f
            targetPosition = target
            styleLayoutManager.startSmoothScroll(this)
        }
    }
}
