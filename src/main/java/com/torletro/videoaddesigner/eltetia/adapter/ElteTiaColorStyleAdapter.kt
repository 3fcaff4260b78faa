package com.torletro.videoaddesigner.eltetia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.RadioItemBinding
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaColorStyleBottomSheet
import eltetia.model.ElteTiaStyle
import java.io.Serializable

/**
 * The colour styles of the magic designer, one radio row each with its swatch; the row at
 * selectedPosition is checked. A click selects the row and hands its item to the listener.
 */
class ElteTiaColorStyleAdapter : RecyclerView.Adapter<ElteTiaColorStyleAdapter.ViewHolder>() {

    /** One colour style with the colour of its swatch and its name. */
    data class ColorStyleItem(
        val colorStyle: ElteTiaStyle,
        val colorResId: Int,
        val nameResId: Int,
    ) : Serializable

    class ViewHolder(val binding: RadioItemBinding) : RecyclerView.ViewHolder(binding.root)

    var items: List<ColorStyleItem> = emptyList()
    var listener: ElteTiaColorStyleBottomSheet.ItemClickListener? = null
    var selectedPosition = RecyclerView.NO_POSITION

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(RadioItemBinding.inflate(LayoutInflater.from(parent.context), parent))
        holder.binding.root.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            notifyItemChanged(selectedPosition, false)
            selectedPosition = position
            notifyItemChanged(position, true)
            listener?.onClicked(items[position])
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding
        binding.title.setText(item.nameResId)
        binding.radioButton.isChecked = position == selectedPosition
        binding.thumbnail.visibility = View.VISIBLE
        binding.thumbnail.setImageResource(item.colorResId)
    }
}
