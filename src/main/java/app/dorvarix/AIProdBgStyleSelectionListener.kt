/*
 * Reacts to a tap in the style-category list by scrolling that list to the tapped category, then
 * scrolling the style list to the first style whose categoryId matches it. The style adapter's
 * styles list is the data that links the two scrolls.
 */
package app.dorvarix

import dorvarix.model.StyleCategory
import app.ui.scroll.smoothScrollToPosition
import com.torletro.videoaddesigner.dorvarix.DorvaRixActivity
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgStyleAdapter
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgStyleCategoryAdapter

/** Manages interactions between category and style selection. */
class AIProdBgStyleSelectionListener(
    private val activity: DorvaRixActivity,
    private val styleAdapter: AIProdBgStyleAdapter
) : AIProdBgStyleCategoryAdapter.ItemClickListener {
    override fun onCategoryClicked(
        newCategory: StyleCategory,
        newPosition: Int,
        oldCategory: StyleCategory?,
        oldPosition: Int
    ) {
        activity.binding.styleCategoryRecyclerView.smoothScrollToPosition(newPosition, true)

        // Jump the style list to the first style of the chosen category
        val targetPos = styleAdapter.styles.indexOfFirst { it.categoryId == newCategory.categoryId }
        val name = activity.binding.styleListRecyclerView
        // If no style matches the category, indexOfFirst yields -1, and that value is passed to
        // the scroll call unchanged.
        name.smoothScrollToPosition(targetPos, false)
    }
}
