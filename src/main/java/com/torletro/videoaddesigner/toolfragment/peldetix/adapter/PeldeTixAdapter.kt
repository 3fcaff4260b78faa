package com.torletro.videoaddesigner.toolfragment.peldetix.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.preview.ListItemModel
import com.torletro.videoaddesigner.databinding.ItemViewBasicBinding

/**
 * Lists the rows of a PiP tool (icon and label); a tap on an enabled row selects it and reports
 * its position and label resource to itemListener.
 */
class PeldeTixAdapter : RecyclerView.Adapter<PeldeTixAdapter.ToolItemViewHolder>() {

    interface PeldeTixItemListener {
        fun onItemClicked(position: Int, nameRes: Int)
    }

    class ToolItemViewHolder(val binding: ItemViewBasicBinding) : RecyclerView.ViewHolder(binding.root)

    var itemListener: PeldeTixItemListener? = null

    /**
     * Rows of ListItemModel; set by the observers of the tool's item list.
     */
    @JvmField
    var items: List<*> = emptyList<Any>()

    /**
     * -1 means no row is selected.
     */
    @JvmField
    var selectedPosition = -1

    /**
     * When true, tapping the selected row again unselects it, closing what it opened.
     */
    @JvmField
    var autoClose = false

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToolItemViewHolder {
        val holder = ToolItemViewHolder(
            ItemViewBasicBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
        holder.itemView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val item = items[position] as ListItemModel
            if (!item.enabled) return@setOnClickListener
            val previous = selectedPosition
            selectedPosition = if (autoClose && previous == position) -1 else position
            if (previous in items.indices) notifyItemChanged(previous)
            notifyItemChanged(position)
            itemListener?.onItemClicked(position, item.label)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ToolItemViewHolder, position: Int) {
        val item = items[position] as ListItemModel
        holder.binding.iconImageView.setImageResource(item.iconRes)
        holder.binding.titleTextView.setText(item.label)
        holder.binding.newBadgeImageView.visibility = View.GONE
        holder.itemView.isEnabled = item.enabled
        holder.itemView.isSelected = position == selectedPosition
    }
}
