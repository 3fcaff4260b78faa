/*
 * Selection is a single index where -1 means none. Taps toggle it, and setSelectedPosition lets a
 * caller set or clear it from outside while redrawing only the rows whose highlight changes. The
 * listener receives the tapped row's label resource id together with its new selected state. Every
 * bind sets the icon, label, badge, enabled and selected states, so a reused row carries nothing
 * from the row it showed before.
 */
package com.torletro.videoaddesigner.toolfragment.textool.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.preview.ListItemModel
import com.torletro.videoaddesigner.databinding.ItemViewBasicBinding

/**
 * Lists the tools of the text tool (icon and label). A tap on an enabled row selects it, or clears
 * the selection when the row was already selected, and reports the row's label resource.
 */
class TextToolAdapter : RecyclerView.Adapter<TextToolAdapter.TextToolViewHolder>() {

    interface TextToolItemListener {
        fun onItemClicked(itemId: Int, selected: Boolean)
    }

    class TextToolViewHolder(val binding: ItemViewBasicBinding) : RecyclerView.ViewHolder(binding.root)

    var itemListener: TextToolItemListener? = null

    /**
     * Rows of ListItemModel.
     */
    @JvmField
    var items: List<*> = emptyList<Any>()

    /**
     * -1 means no row is selected.
     */
    @JvmField
    var selectedPosition = -1

    fun setSelectedPosition(position: Int) {
        val previous = selectedPosition
        selectedPosition = position
        // Each index is redrawn only when it lies inside items, so -1 as the old or new value
        // triggers no redraw for that side.
        if (previous in items.indices) notifyItemChanged(previous)
        if (position in items.indices) notifyItemChanged(position)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextToolViewHolder {
        val holder = TextToolViewHolder(
            ItemViewBasicBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
        holder.itemView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            // The position is read at tap time because the holder is rebound to other rows.
            // Disabled rows ignore taps, so the selection never lands on them through a tap.
            val item = items[position] as ListItemModel
            if (!item.enabled) return@setOnClickListener
            // selected is false when the tapped row was already selected. For example, tapping row
            // 3 twice sends (label, true), then (label, false), and leaves selectedPosition at -1.
            val selected = position != selectedPosition
            setSelectedPosition(if (selected) position else -1)
            itemListener?.onItemClicked(item.label, selected)
        }
        return holder
    }

    override fun onBindViewHolder(holder: TextToolViewHolder, position: Int) {
        val item = items[position] as ListItemModel
        // A stateIcon drawable, when present, is shown instead of iconRes.
        if (item.stateIcon != null) {
            holder.binding.iconImageView.setImageDrawable(item.stateIcon)
        } else {
            holder.binding.iconImageView.setImageResource(item.iconRes)
        }
        holder.binding.titleTextView.setText(item.label)
        holder.binding.newBadgeImageView.visibility = if (item.showPrimary) View.VISIBLE else View.GONE
        holder.itemView.isEnabled = item.enabled
        holder.itemView.isSelected = position == selectedPosition
    }
}
