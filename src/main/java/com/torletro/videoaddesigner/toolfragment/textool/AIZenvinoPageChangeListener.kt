/*
 * On each page selection, moves focus to the current page's input field while editing with a
 * non-empty result list, then tells the fragment the page changed.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import viewholder.AIZenvinoResultViewHolder

internal class AIZenvinoPageChangeListener(private val fragment: AIZenvinoFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        // A null result adapter counts as zero items. ViewPager2 keeps its pages in an inner
        // RecyclerView at child 0, so the current page's holder is looked up there.
        if (fragment.isEditing && fragment.resultAdapter?.items?.size ?: 0 > 0) {
            (fragment.binding.photoPager.getChildAt(0) as RecyclerView?)
                    ?.let { view ->
                        view.findViewHolderForLayoutPosition(fragment.binding.photoPager.currentItem)?.let {
                            (it as AIZenvinoResultViewHolder).binding?.input?.requestFocus()
                        }
                    }
        }
        fragment.notifyPageChanged(-1, position)
    }
}
