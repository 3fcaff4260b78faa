/*
 * Displays format filters as icon-and-label rows. The selected format is marked with a visible
 * divider, and row clicks go through a DispatchingClickListener built with the item and this
 * adapter. Rows are inflated from the image_text layout without being attached to the parent,
 * which leaves the RecyclerView to add them.
 */
package com.torletro.videoaddesigner.ui.templateSearch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import bratevex.ui.DispatchingClickListener
import app.binding.ImageTextBinding3
import app.templatesearch.TemplateFilterFormat
import app.templatesearch.TemplateFilterItem
import com.torletro.videoaddesigner.R

class TemplateFormatFilterAdapter : RecyclerView.Adapter<TemplateFormatFilterAdapter.FilterFormatViewHolder>() {

    /**
     * Typed as Any, but every entry must be a TemplateFilterFormat: binding casts each entry, and
     * any other type throws ClassCastException.
     */
    var filters: List<Any> = emptyList()
    var listener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemSelected(filterItem: TemplateFilterItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterFormatViewHolder {
        val binding = ImageTextBinding3.bind(
            LayoutInflater.from(parent.context).inflate(R.layout.image_text, parent, false)
        )
        return FilterFormatViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FilterFormatViewHolder, position: Int) {
        val item = filters[position] as TemplateFilterFormat
        with(holder.binding) {
            labelText.text = item.name
            labelText.isEnabled = item.enabled
            // A null icon passes resource id 0, which leaves the view with no image.
            iconView.setImageResource(item.icon ?: 0)

            // GONE rather than INVISIBLE, so the divider takes up no space in unselected rows.
            dividerView.visibility = if (item.selected) View.VISIBLE else View.GONE
            root.setOnClickListener(DispatchingClickListener(16,item,this@TemplateFormatFilterAdapter))
        }
    }

    override fun getItemCount(): Int {
        return filters.size
    }

    class FilterFormatViewHolder(val binding: ImageTextBinding3) : RecyclerView.ViewHolder(binding.root)

}
