/*
 * Shows one label per category, each a TextView built in code. A tap on a label other than the
 * selected one reports the category label and position to listener, then highlights it through
 * updateSelection. Other code can move the highlight with positionOf and updateSelection, which
 * never calls the listener. selectedPosition -1 means no label is highlighted.
 */
package com.torletro.videoaddesigner.toolfragment.peldetix.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.viewmodel.PipAnimationCatalog

/**
 * The PiP animation category strip: one label per category; the selected one follows the
 * animation strip's scroll.
 */
class PiPAnimationCategoryAdapter : RecyclerView.Adapter<PiPAnimationCategoryAdapter.CategoryViewHolder>() {

    interface ItemClickListener {
        fun onCategoryClicked(categoryRes: Int, position: Int)
    }

    class CategoryViewHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    var listener: ItemClickListener? = null

    var items: List<PipAnimationCatalog.PiPAnimationCategoryData> = emptyList()

    var selectedPosition = -1

    /** Position of the category with this label, or -1. */
    fun positionOf(categoryRes: Int): Int = items.indexOfFirst { it.categoryRes == categoryRes }

    /** Marks the category at this position as the selected one. */
    fun updateSelection(position: Int) {
        // Only in-range positions are rebound, so passing -1 (for example from positionOf) clears
        // the highlight. Example: selected 2, then updateSelection(5) rebinds rows 2 and 5.
        val previous = selectedPosition
        selectedPosition = position
        if (previous in items.indices) notifyItemChanged(previous)
        if (position in items.indices) notifyItemChanged(position)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val label = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val holder = CategoryViewHolder(label)
        label.setOnClickListener {
            val position = holder.bindingAdapterPosition
            // Tapping the label that is already selected does nothing.
            if (position == RecyclerView.NO_POSITION || position == selectedPosition) return@setOnClickListener
            // The listener runs before the highlight moves, so selectedPosition still holds the
            // old label during the callback.
            listener?.onCategoryClicked(items[position].categoryRes, position)
            updateSelection(position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.label.setText(items[position].categoryRes)
        holder.label.isSelected = position == selectedPosition
    }
}
