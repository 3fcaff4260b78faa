package com.torletro.videoaddesigner.zaltavik.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sticker.ZaltaVikResultData
import com.bumptech.glide.Glide

/**
 * The AI sticker results on ZaltaVikFragment's page: each generation is a header row with its
 * prompt followed by the generated stickers (their files). DispatchListener drops the last
 * generation's rows from [items] and notifies the removed range itself. A tapped sticker goes to
 * [itemListener] (ZaltaVikFragment.pickSticker).
 */
class ZaltaVikResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items: MutableList<ZaltaVikResultData> = mutableListOf()

    var itemListener: ((ZaltaVikResultData) -> Unit)? = null

    class HeaderHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    class ResultHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun getItemViewType(position: Int): Int =
        if (items[position].isHeader) VIEW_TYPE_HEADER else VIEW_TYPE_RESULT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_HEADER) {
            val text = LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
            return HeaderHolder(text)
        }
        val image = ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            adjustViewBounds = true
        }
        val holder = ResultHolder(image)
        image.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) itemListener?.invoke(items[position])
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is HeaderHolder -> holder.text.text = item.prompt
            is ResultHolder -> Glide.with(holder.image).load(item.filepath).into(holder.image)
        }
    }

    override fun getItemCount(): Int = items.size

    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_RESULT = 1
    }
}
