package com.torletro.videoaddesigner.toolfragment.textool.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.databinding.ItemViewBasicBinding
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem

/**
 * Lists the text effects (TextStyleItem: preview drawable and label); a row whose effect is
 * disabled shows as disabled.
 */
class TextEffectAdapter : RecyclerView.Adapter<TextEffectAdapter.TextEffectViewHolder>() {

    class TextEffectViewHolder(val binding: ItemViewBasicBinding) : RecyclerView.ViewHolder(binding.root)

    /** The effects shown; setting them redraws the list. */
    var effects: List<TextStyleItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = effects.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextEffectViewHolder =
        TextEffectViewHolder(ItemViewBasicBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: TextEffectViewHolder, position: Int) {
        val item = effects[position]
        holder.binding.iconImageView.setImageResource(item.iconResId)
        holder.binding.titleTextView.setText(item.resId)
        holder.itemView.isEnabled = item.enabled
    }
}
