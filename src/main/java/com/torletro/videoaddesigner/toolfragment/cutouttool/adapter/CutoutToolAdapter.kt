/*
 * Shows a list of ListItemModel entries as thumbnail cards and tracks one selected position. A
 * full bind draws the item and sets its enabled state, and for enabled items it also sets the
 * selected state and a click listener. A bind with any payload only refreshes the selected state,
 * so a caller that changes selectedPosition can notify just the old and new rows with a payload.
 */
package com.torletro.videoaddesigner.toolfragment.cutouttool.adapter

import bratevex.ui.DispatchingClickListener
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.binding.ThumbnailCardBinding
import app.preview.ListItemModel
import app.preview.ListItemViewHolder

class CutoutToolAdapter : RecyclerView.Adapter<ListItemViewHolder>() {

    var listener: CutoutToolItemListener? = null
    /**
     * -1 matches no adapter position, so no card is selected until this is set.
     */
    var selectedPosition: Int = -1
    @JvmField
    var items: MutableList<Any> = mutableListOf()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ListItemViewHolder =
        ListItemViewHolder(
            ThumbnailCardBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
            )
        )

    /**
     * Every entry must be a ListItemModel, and any other type throws ClassCastException here.
     */
    override fun onBindViewHolder(holder: ListItemViewHolder, position: Int) {
        holder.bind(items[position] as ListItemModel)
        if (!((items[position] as ListItemModel).enabled)) {
            holder.itemView.isEnabled = false
        } else {
            holder.itemView.isEnabled = true
            holder.itemView.isSelected =
                when (position == selectedPosition) {
                    true -> true
                    else -> false
                }
            holder.itemView.setOnClickListener(
                DispatchingClickListener(22, this, holder)
            )
        }
    }

    override fun getItemCount(): Int = items.size

    /** Shows these items (each a ListItemModel). */
    @JvmName("submitItems")
    fun setItems(list: List<Any>) {
        // Copies the given list, so later changes to the caller's list do not reach the adapter,
        // and then every row is redrawn.
        items = list.toMutableList()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: ListItemViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            holder.itemView.isSelected = selectedPosition == position
        }
    }

    fun interface CutoutToolItemListener {
        fun onItemClicked(
            previousPosition: Int,
            position: Int,
            @StringRes titleRes: Int,
        )
    }
}
