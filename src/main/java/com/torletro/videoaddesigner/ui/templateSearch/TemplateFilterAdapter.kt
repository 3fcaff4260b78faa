/*
 * Shows each filter item as a checkbox whose text, checked state and enabled state come from the
 * item. Clicks are handled by an ItemClickHandler that receives the item, the view holder and this
 * adapter. Callers replace the filters list as a whole; binding only reads it, so a checkbox
 * reflects the item's selected flag as of the last bind.
 */
package com.torletro.videoaddesigner.ui.templateSearch

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.ItemClickHandler
import app.binding.CheckBoxItemBinding
import app.templatesearch.TemplateFilterItem

class TemplateFilterAdapter : RecyclerView.Adapter<TemplateFilterAdapter.FilterViewHolder>() {

    var filters: List<TemplateFilterItem> = emptyList()
    var listener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemSelected(filterItem: TemplateFilterItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val binding = CheckBoxItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent
        )
        return FilterViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val item = filters[position]
        with(holder.binding) {
            checkBox.text = item.name
            checkBox.isChecked = item.selected
            checkBox.isEnabled = item.enabled
            // A new handler is made on each bind, so it always refers to the item this row
            // currently shows.
            checkBox.setOnClickListener(ItemClickHandler(item, 14, holder, this@TemplateFilterAdapter))
        }
    }

    override fun getItemCount(): Int {
        return filters.size
    }

    class FilterViewHolder(val binding: CheckBoxItemBinding) : RecyclerView.ViewHolder(binding.rootLayout)

}
