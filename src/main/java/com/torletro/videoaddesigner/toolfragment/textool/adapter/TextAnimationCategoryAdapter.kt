package com.torletro.videoaddesigner.toolfragment.textool.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.quaverio.AdapterClickListener
import app.textanimation.TextAnimationCategory

/**
 * The text animation category strip: one label per category; the selected one follows the
 * animation strip's scroll.
 */
class TextAnimationCategoryAdapter : RecyclerView.Adapter<TextAnimationCategoryAdapter.CategoryViewHolder>() {

    interface ItemClickListener {
        fun onCategoryClicked(guid: String, position: Int)
    }

    class CategoryViewHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    var listener: ItemClickListener? = null

    var items: List<TextAnimationCategory> = emptyList()

    /** The animation strip whose items are sorted into these categories. */
    var itemAdapter: TextAnimationAdapter? = null

    var selectedPosition = -1

    /** Position of the category with this guid, or -1. */
    fun getPositionForCategory(guid: String?): Int = items.indexOfFirst { it.getGuid() == guid }

    fun indexOf(guid: String?): Int = getPositionForCategory(guid)

    /** Position of the category of the animation at this position of the animation strip. */
    fun getCategoryForPosition(itemPosition: Int): Int =
        getPositionForCategory(itemAdapter?.getCategoryAt(itemPosition)).coerceAtLeast(0)

    /** Marks the category at this position as the selected one. */
    fun updateVisibleRange(position: Int) {
        if (position == selectedPosition) return
        val previous = selectedPosition
        selectedPosition = position
        if (previous in items.indices) notifyItemChanged(previous, false)
        if (position in items.indices) notifyItemChanged(position, true)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val label = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return CategoryViewHolder(label)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val item = items[position]
        holder.label.text = item.getName()
        holder.label.isSelected = position == selectedPosition
        holder.label.setOnClickListener(AdapterClickListener(this, position, item, 5))
    }
}

/**
 * Gives the categories to the strip when they differ from the ones it shows; returns the
 * animation strip's selected position to scroll the strip to, or null when nothing changed.
 */
fun List<*>.submitIfChanged(adapter: TextAnimationCategoryAdapter): Int? {
    val categories = filterIsInstance<TextAnimationCategory>()
    if (categories == adapter.items) return null
    adapter.items = categories
    adapter.selectedPosition = -1
    adapter.notifyDataSetChanged()
    return adapter.itemAdapter?.selectedPosition?.coerceAtLeast(0) ?: 0
}
