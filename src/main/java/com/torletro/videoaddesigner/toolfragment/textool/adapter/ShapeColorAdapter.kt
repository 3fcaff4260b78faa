/*
 * Holds the colour groups in a private list and one selected index that starts at row 0. The
 * selected row is marked through the row view's selected state. Each tap moves the highlight by
 * redrawing only the previously selected row and the tapped one before the listener hears of it.
 */
package com.torletro.videoaddesigner.toolfragment.textool.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.databinding.ItemViewBasicBinding
import com.torletro.videoaddesigner.toolfragment.textool.viewholder.ShapeColorViewHolder
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.ShapeColorItem

/**
 * Lists the shape groups of a motion graphics clip, each drawn in its colour; a tap selects the
 * group and reports the new and the previous position to listener.
 */
class ShapeColorAdapter : RecyclerView.Adapter<ShapeColorViewHolder>() {

    interface ShapeColorGroupItemListener {
        fun onItemClicked(position: Int, previousPosition: Int)
    }

    @JvmField
    var listener: ShapeColorGroupItemListener? = null

    private var toolItems: List<ShapeColorItem> = emptyList()

    /**
     * Starts at the first group.
     */
    @JvmField
    var selectedPosition = 0

    /**
     * Replaces every row and redraws the whole list but keeps selectedPosition. With a shorter
     * list, that index can point past the end, and then no row shows as selected.
     */
    fun setToolItems(items: List<ShapeColorItem>) {
        toolItems = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = toolItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShapeColorViewHolder {
        val holder = ShapeColorViewHolder(
            ItemViewBasicBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
        holder.itemView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            // A tap on the row that is already selected passes the same value twice. For example,
            // tapping row 2 twice reports (2, 2) the second time.
            val previous = selectedPosition
            selectedPosition = position
            // previous is range-checked because setToolItems can leave it outside a shorter list.
            if (previous in toolItems.indices) notifyItemChanged(previous)
            notifyItemChanged(position)
            listener?.onItemClicked(position, previous)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ShapeColorViewHolder, position: Int) {
        holder.bindShapeColorItem(toolItems[position])
        holder.itemView.isSelected = position == selectedPosition
    }
}
