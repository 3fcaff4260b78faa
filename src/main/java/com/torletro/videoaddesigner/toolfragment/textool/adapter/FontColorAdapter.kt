/*
 * Shows a list of TextStyleItem2 colour swatches and tracks one selected index. setColors replaces
 * the list and rebinds every row. The selectedPosition setter redraws only the old and new rows. A
 * tap goes through that setter, then reports the swatch and index to fontColorItemListener.
 * indexOfColor and getDefaultIndex let a caller find the index to select, and both skip swatches
 * that carry an icon resource.
 */
package com.torletro.videoaddesigner.toolfragment.textool.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.databinding.ItemViewFontColorBinding
import com.torletro.videoaddesigner.toolfragment.textool.viewholder.FontColorItemViewHolder
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2

/**
 * Lists colour swatches; a tap selects the swatch and reports it to fontColorItemListener.
 */
class FontColorAdapter : RecyclerView.Adapter<FontColorItemViewHolder>() {

    interface FontColorItemListener {
        fun onFontColorSelected(item: TextStyleItem2, position: Int)
    }

    var fontColorItemListener: FontColorItemListener? = null

    private var colors: List<TextStyleItem2> = emptyList()

    /**
     * -1 means no swatch is selected.
     */
    var selectedPosition = -1
        set(value) {
            // Moving from 2 to 5 redraws only rows 2 and 5; -1 falls outside colors.indices and is
            // skipped.
            val old = field
            field = value
            if (old in colors.indices) notifyItemChanged(old)
            if (value in colors.indices) notifyItemChanged(value)
        }

    fun setColors(list: List<TextStyleItem2>) {
        // selectedPosition is not reset, so it now points at the same index in the new list.
        colors = list
        notifyDataSetChanged()
    }

    /**
     * Index of the first swatch of this colour, or -1 when none has it.
     */
    fun indexOfColor(color: Int): Int = colors.indexOfFirst { it.color == color && it.iconResId == 0 }

    /**
     * Index of the unset swatch (type 0), or -1 when the list has none.
     */
    fun getDefaultIndex(): Int = colors.indexOfFirst { it.type == 0 && it.iconResId == 0 }

    override fun getItemCount(): Int = colors.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontColorItemViewHolder {
        val holder = FontColorItemViewHolder(
            ItemViewFontColorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
        holder.itemView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            // The holder can have no position during a layout change, and colors[-1] would throw.
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            // The selection is set before the listener runs, so the listener already sees the new
            // index.
            selectedPosition = position
            fontColorItemListener?.onFontColorSelected(colors[position], position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: FontColorItemViewHolder, position: Int) {
        holder.bindFontColorItem(colors[position])
        // The selected state is recomputed on every bind, so a recycled holder never keeps an old
        // mark.
        holder.setSelected(position == selectedPosition)
    }
}
