package com.torletro.videoaddesigner.toolfragment.sceneedittool.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ThumbnailCardBinding
import app.preview.ListItemModel
import app.preview.ListItemViewHolder

/**
 * Lists the scene edit tools (delete, replace, trim and crop, flips); ChangeObserver kind 0 fills
 * it. A tap passes the item's label string id to the listener, which picks the tool by it.
 */
class SceneEditToolAdapter : RecyclerView.Adapter<ListItemViewHolder>() {

    var listener: SceneEditToolItemListener? = null

    var items: List<*> = emptyList<ListItemModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemViewHolder =
        ListItemViewHolder(ThumbnailCardBinding.inflate(LayoutInflater.from(parent.context), parent))

    override fun onBindViewHolder(holder: ListItemViewHolder, position: Int) {
        val item = items[position] as ListItemModel
        holder.bind(item)
        holder.itemView.setOnClickListener {
            listener?.onItemClicked(item.label)
        }
    }

    override fun getItemCount(): Int = items.size

    fun interface SceneEditToolItemListener {
        fun onItemClicked(itemId: Int)
    }
}
