/*
 * Shows style categories as labels and highlights the one at selectedPosition. Taps go to the
 * AIProdBgStyleSelectionListener held in clickListener. DorvaRixStyleListener also moves the
 * highlight from outside: it looks up an index with indexOfCategory and passes it to
 * setSelectedCategory. Highlight changes use Boolean payloads, so only the selected state is
 * rebound.
 */
package com.torletro.videoaddesigner.dorvarix.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.TypedClickListener
import app.binding.LabelItemBinding3
import app.dorvarix.AIProdBgStyleSelectionListener
import dorvarix.model.StyleCategory

class AIProdBgStyleCategoryAdapter : RecyclerView.Adapter<AIProdBgStyleCategoryAdapter.CategoryViewHolder>() {

    interface ItemClickListener {
        fun onCategoryClicked(
            newCategory: StyleCategory,
            newPosition: Int,
            origCategory: StyleCategory?,
            origPosition: Int
        )
    }

    @Suppress("SameParameterValue")
    class CategoryViewHolder(val binding: LabelItemBinding3) : RecyclerView.ViewHolder(binding.rootLayout)

    var categories: List<StyleCategory> = emptyList()
    var clickListener: AIProdBgStyleSelectionListener? = null

    /**
     * Index of selected category
     */
    var selectedPosition = 0

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val viewHolder = CategoryViewHolder(LabelItemBinding3.inflate(inflater, parent))

        // Bind click listener
        viewHolder.itemView.setOnClickListener(TypedClickListener(6, viewHolder, this))

        return viewHolder
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        bindCategory(holder, position)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.size == 0) {
            bindCategory(holder, position)
        } else {
            // The last payload is cast to Boolean, so every partial payload must be one.
            holder.itemView.isSelected = payloads.last() as Boolean
        }
    }

    fun bindCategory(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        with(holder) {
            binding.titleText.text = category.name
            itemView.isSelected = selectedPosition == position
        }
    }

    fun indexOfCategory(categoryId: Int): Int {
        // Returns -1 when no category has the id, including when categories is empty.
        return categories.indexOfFirst { it.categoryId == categoryId }
    }

    fun setSelectedCategory(position: Int) {
        // Selecting the same index does nothing, which avoids notifying one row twice.
        if (position == selectedPosition) {
            return
        }
        // The old row is notified before selectedPosition moves. For example, going from 0 to 2
        // sends false to row 0 and then true to row 2.
        notifyItemChanged(selectedPosition, false)
        selectedPosition = position
        notifyItemChanged(position, true)
    }
}
