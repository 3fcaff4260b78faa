/*
 * On a category tap, scrolls the category list to the tapped position and the animation list to
 * the first animation in that category.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import androidx.recyclerview.widget.LinearLayoutManager
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextAnimationCategoryAdapter
import util.ActivityProgressRunnable

internal class TextAnimationCategoryClickListener(private val fragment: TextAnimationToolSubFragment,
                                                   private val layoutManager: LinearLayoutManager) : TextAnimationCategoryAdapter.ItemClickListener {
    override fun onCategoryClicked(guid: String, position: Int) {
        fragment.binding!!.secondList.post(ScrollToPositionRunnable(layoutManager, position, 0))
        // This is -1 when no item has a category with this guid. That -1 is still posted with code
        // 19.
        val index = fragment.adapter.items.indexOfFirst {
            it.categories.any { content -> content.getGuid() == guid }
        }
        fragment.binding!!.list.post(ActivityProgressRunnable(index, fragment, 19))
    }
}
