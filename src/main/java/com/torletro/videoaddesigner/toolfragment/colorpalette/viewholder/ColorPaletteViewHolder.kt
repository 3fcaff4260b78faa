package com.torletro.videoaddesigner.toolfragment.colorpalette.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardItemBinding6

/**
 * One colour palette row: its colour strip and the icon that switches the colours of the selected
 * palette through switchListener.
 */
class ColorPaletteViewHolder(val binding: CardItemBinding6) : RecyclerView.ViewHolder(binding.root) {

    fun interface SwitchColorListener {
        fun onSwitchColor(colors: List<Int>)
    }

    /**
     * The colours drawn in this row.
     */
    var colors: List<Int> = emptyList()

    var switchListener: SwitchColorListener? = null

    /**
     * Only the selected palette shows the switch icon, since switching acts on the selected one.
     */
    fun updateSelection(selected: Boolean) {
        itemView.isSelected = selected
        binding.iconView.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }
}
