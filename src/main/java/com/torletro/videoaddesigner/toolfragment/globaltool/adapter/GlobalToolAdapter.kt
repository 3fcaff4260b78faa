package com.torletro.videoaddesigner.toolfragment.globaltool.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ThumbnailCardBinding
import app.preview.ListItemModel
import app.preview.ListItemViewHolder

/**
 * Lists the editor's global tools (media, add, music, palette, ...); a tap passes the item's label
 * string id to the listener, which picks the tool by it.
 */
class GlobalToolAdapter : RecyclerView.Adapter<ListItemViewHolder>() {

    var listener: GlobalToolItemListener? = null

    var items: List<ListItemModel> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemViewHolder =
        ListItemViewHolder(ThumbnailCardBinding.inflate(LayoutInflater.from(parent.context), parent))

    override fun onBindViewHolder(holder: ListItemViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        holder.itemView.setOnClickListener {
            listener?.onItemClicked(item.label)
        }
    }

    override fun getItemCount(): Int = items.size

    fun interface GlobalToolItemListener {
        fun onItemClicked(itemId: Int)
    }
}
