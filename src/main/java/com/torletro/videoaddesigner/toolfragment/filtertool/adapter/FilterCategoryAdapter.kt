/*
 * Shows filter categories as a row of text chips built from an ordered guid-to-name map, so a
 * row's position follows the map's insertion order. The selection lives in selectedPosition and is
 * moved with updateSelectedPosition. That method sends Boolean payloads, so the two affected rows
 * only restyle their text colour and background instead of rebinding fully. Taps pass the row's
 * guid and position to the listener.
 */
package com.torletro.videoaddesigner.toolfragment.filtertool.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.SimpleTextBinding
import app.filter.ui.CategoryClickListener
import com.torletro.videoaddesigner.App

class FilterCategoryAdapter: RecyclerView.Adapter<FilterCategoryAdapter.FilterCategoryViewHolder>() {

    class FilterCategoryViewHolder(val binding: SimpleTextBinding): RecyclerView.ViewHolder(binding.root) {
        /**
         * Applies the selected flag to the row view and swaps the chip's text colour and
         * background together, so the two states never mix.
         */
        fun updateSelection(selected: Boolean) {
            itemView.isSelected = selected
            binding.let {
                // Text colour and background differ between the selected and unselected state
                it.messageText.setTextColor(
                    App.instance.applicationContext.getColor(if (selected) 2131035084 else 2131035032)
                )
                it.messageText.background = ContextCompat.getDrawable(
                    App.instance.applicationContext,
                    if (selected) 2131165698 else 2131166211
                )
            }
        }
    }

    /**
     * Insertion order sets the row positions, so indexOfGuid and bindCategory agree on which guid
     * sits at each position.
     */
    var names = LinkedHashMap<String, String>()
    var listener: CategoryClickListener? = null
    var selectedPosition = -1

    /**
     * Returns -1 for an unknown guid, which FilterItemClickListener turns into position 0.
     */
    fun indexOfGuid(guid: String) = names.keys.indexOfFirst { it == guid }

    override fun getItemCount() = names.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterCategoryViewHolder {
        val textBinding = SimpleTextBinding.inflate(LayoutInflater.from(parent.context), parent)
        return FilterCategoryViewHolder(textBinding)
    }

    override fun onBindViewHolder(holder: FilterCategoryViewHolder, position: Int) {
        bindCategory(holder, position)
    }

    override fun onBindViewHolder(holder: FilterCategoryViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            bindCategory(holder, position)
        } else {
            // Payloads here come from updateSelectedPosition, and the last Boolean decides the
            // row's state.
            holder.updateSelection(payloads[payloads.lastIndex] as Boolean)
        }
    }

    fun bindCategory(holder: FilterCategoryViewHolder, position: Int) {
        // The keys are copied into an array on every bind, so finding the guid at a position takes
        // time proportional to the number of categories.
        val guid = names.keys.toTypedArray()[position]
        val name = names[guid] ?: ""
        holder.binding.messageText.text = name
        holder.updateSelection(selectedPosition == position)

        holder.itemView.setOnClickListener {
            listener?.onCategoryClicked(guid, position)
        }
    }

    fun updateSelectedPosition(newPosition: Int) {
        // For example, moving from 2 to 5 sends false to row 2 and true to row 5, so only those
        // two rows are restyled.
        notifyItemChanged(selectedPosition, false)
        selectedPosition = newPosition
        notifyItemChanged(newPosition, true)
    }

    fun interface ItemClickListener {
        fun onCategoryClicked(guid: String, position: Int)
    }
}
