package com.torletro.videoaddesigner.eltetia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.RadioItemBinding
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaBgImageBottomSheet

/**
 * The background styles of the magic designer, one radio row each; the row at selectedPosition is
 * checked. A click selects the row and hands its item to the listener.
 */
class ElteTiaBgImageAdapter : RecyclerView.Adapter<ElteTiaBgImageAdapter.ViewHolder>() {

    /**
     * One background style: the server category guid (empty for the original background), its
     * name, the label and title shown for it, and the guids and paths of its preview thumbnails.
     */
    class StyleItem(
        val categoryGuid: String,
        val name: String,
        val label: String = "",
        val title: String = "",
        val thumbnailGuids: List<String> = emptyList()
    ) {
        var thumbnails: List<String> = emptyList()
    }

    class ViewHolder(val binding: RadioItemBinding) : RecyclerView.ViewHolder(binding.root)

    var items: List<StyleItem> = emptyList()
    var listener: ElteTiaBgImageBottomSheet.ItemClickListener? = null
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
        binding.title.text = item.name
        binding.radioButton.isChecked = position == selectedPosition
        val thumbnail = item.thumbnails.firstOrNull().orEmpty()
        if (thumbnail.isEmpty()) {
            binding.thumbnail.visibility = View.GONE
        } else {
            binding.thumbnail.visibility = View.VISIBLE
            Glide.with(binding.thumbnail).load(thumbnail).into(binding.thumbnail)
        }
    }
}
