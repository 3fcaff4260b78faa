/*
 * Lists selectable styles by name and thumbnail and highlights the one at selectedPosition.
 * selectStyle first asks clickListener through onStyleClicked. A true answer vetoes the change,
 * while false or a missing listener lets it through. The old and new rows are then rebound with
 * Boolean payloads that flip only their selected state.
 */
package com.torletro.videoaddesigner.dorvarix.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.TypedClickListener
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.dorvarix.DorvaRixStyleListener
import app.binding.IconRowBinding
import dorvarix.model.StyleItem

class AIProdBgStyleAdapter : RecyclerView.Adapter<AIProdBgStyleAdapter.StyleViewHolder>() {

    companion object {
        @JvmStatic
        fun selectStyle(adapter: AIProdBgStyleAdapter, position: Int) {
            val previous = adapter.selectedPosition
            // Re-selecting the current position returns before the listener is consulted.
            if (previous == position) return

            // The original style is null when previous is outside styles, for example NO_POSITION
            // (-1) before the first pick. Only a true answer returns early. A null listener gives
            // null, which takeUnless keeps as null, so ?.also never returns.
            adapter.clickListener?.onStyleClicked(
                previous.takeIf { it in adapter.styles.indices }?.let { adapter.styles[previous] },
                adapter.styles[position],
                adapter.selectedPosition,
                position
            ).takeUnless { it == false }?.also { return }

            // Update both current item and the last selected position
            adapter.notifyItemChanged(adapter.selectedPosition, false)
            // selectedPosition changes only after the old row is notified, so the false payload
            // reaches the previous row.
            adapter.selectedPosition = position
            adapter.notifyItemChanged(position, true)
        }
    }

    class StyleViewHolder(val binding: IconRowBinding) : RecyclerView.ViewHolder(binding.root)

    interface ItemClickListener {
        fun onStyleClicked(
            originalStyleData: StyleItem?,
            newStyleData: StyleItem,
            originalPosition: Int,
            newPosition: Int
        ): Boolean
    }

    var styles: List<StyleItem> = emptyList()
    var selectedPosition: Int = RecyclerView.NO_POSITION

    var clickListener: DorvaRixStyleListener? = null

    override fun getItemCount(): Int {
        return styles.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val viewHolder = StyleViewHolder(IconRowBinding.inflate(inflater, parent))

        // Bind click listener
        viewHolder.itemView.setOnClickListener(TypedClickListener(5, viewHolder, this))

        return viewHolder
    }

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int) {
        bindStyle(holder, position)
    }

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.size == 0) {
            bindStyle(holder, position)
        } else when (payloads.last()) {
            is Boolean -> holder.itemView.isSelected = payloads.last() as Boolean
        }
    }

    fun bindStyle(holder: StyleViewHolder, position: Int) {
        val style = styles[position]
        with(holder) {
            // The start icon and badge are hidden on every bind, so a recycled row never keeps
            // them visible.
            binding.startIcon.visibility = View.GONE
            binding.badge.visibility = View.GONE
            binding.label.text = style.displayName

            Glide.with(this.itemView.context).load(style.thumbnail).into(binding.endIcon)
            itemView.isSelected = selectedPosition == position
        }
    }
}
