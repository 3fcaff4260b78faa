/*
 * Keeps the category list and the view model in step with the pager. When a page is selected, the
 * matching category item is selected, and then the view model is set to the adapter's selected
 * category.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import androidx.viewpager2.widget.ViewPager2
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextDraggableCategoryAdapter

class PagerChangeListener(private val fragment: FontPanelFragment): ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        val binding = fragment.binding
        val holder = binding.sortPanel.categoryList.findViewHolderForAdapterPosition(position)
        val sortList = fragment.binding.sortPanel.categoryList.adapter as TextDraggableCategoryAdapter?
        if (holder == null) {
            // The holder is not laid out yet: select the position in the adapter and scroll to it.
            sortList?.setSelectedPosition(position)
            fragment.smoothScrollToPosition(position)
        } else {
            // An item that is laid out is selected by running its own click listener.
            holder.itemView.callOnClick()
        }
        // Falls back to "special_All" when the list has no adapter or no selected category.
        val category = sortList?.selectedCategory ?: "special_All"
        val viewModel = fragment.fontViewModel
        viewModel.selectCategory(category)
    }
}
