/*
 * Shows the style categories in a RecyclerView with one highlighted entry, using the same
 * Boolean-payload scheme as the style list. Selection starts at -1, meaning no category is
 * highlighted.
 */
package com.torletro.videoaddesigner.toolfragment.styletool.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.LabelItemBinding3
import catalog.PremiumCatalog.StyleCategory
import app.adapter.click.TypedClickListener
import app.garnobex.CategoryClickScroller

class StyleCategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var categoryClickListener: CategoryClickScroller? = null
    /**
     * -1 means no category is selected yet.
     */
    var selectedIndex = -1

    var categories: List<StyleCategory> = emptyList()

    private class CategoryViewHolder(
        val binding: LabelItemBinding3
    ) :
        RecyclerView.ViewHolder(binding.rootLayout)

    /**
     * Returns -1 when no category has this id.
     */
    fun indexOfCategory(categoryId: Int): Int {
        return categories.indexOfFirst { cat -> cat.id == categoryId }
    }

    private fun bindCategoryHolder(holder: CategoryViewHolder, position: Int) {
        val cat = categories[position]
        // The category id is passed to setText, so it is used as a string resource id.
        holder.binding.titleText.setText(cat.id)
        holder.itemView.isSelected = selectedIndex == position
    }

    /**
     * Re-selecting the same index does nothing; otherwise the old row is notified with false and
     * the new one with true.
     */
    fun setSelectedCategory(index: Int) {
        if (index == selectedIndex) return
        notifyItemChanged(selectedIndex, false)
        selectedIndex = index
        notifyItemChanged(index, true)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val styleHolder = holder as CategoryViewHolder
        bindCategoryHolder(styleHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = CategoryViewHolder(
            LabelItemBinding3.inflate(LayoutInflater.from(parent.context), parent)
        )
        holder.itemView.setOnClickListener(
            TypedClickListener(
                18,
                holder,
                this
            )
        )
        return holder
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val styleHolder =
            holder as CategoryViewHolder
        // Any non-empty payload list is treated as a selection update, and its last element is
        // cast to Boolean.
        if (payloads.isEmpty()) {
            bindCategoryHolder(styleHolder, position)
        } else {
            holder.itemView.isSelected = payloads.last() as Boolean
        }
    }

    /**
     * Declares the callback that reports a clicked category together with its adapter position.
     */
    interface ItemClickListener {
        fun onCategoryClicked(category: StyleCategory, position: Int)
    }

}
