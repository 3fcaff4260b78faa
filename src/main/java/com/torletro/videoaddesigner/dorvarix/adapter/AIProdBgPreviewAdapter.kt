/*
 * Shows generated result images with at most one row highlighted. Each row loads its result's
 * serverQueryFile URL with Glide, or clears the image when there is none. A row is marked selected
 * when its position equals selectedPosition. A caller can refresh only the highlight by notifying
 * an item with a Boolean payload, which avoids reloading the image.
 */
package com.torletro.videoaddesigner.dorvarix.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.TypedClickListener
import com.bumptech.glide.Glide
import app.binding.ImageItemBinding3
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import app.dorvarix.ResultClickListener
import dorvarix.model.ProductBackgroundResult

class AIProdBgPreviewAdapter(val results: List<ProductBackgroundResult>) :
    RecyclerView.Adapter<AIProdBgPreviewAdapter.PreviewViewHolder>() {

    /**
     * Starts at NO_POSITION, so no row is highlighted until a caller sets a position.
     */
    var selectedPosition = RecyclerView.NO_POSITION

    @Suppress("SameParameterValue")
    class PreviewViewHolder(val binding: ImageItemBinding3) : RecyclerView.ViewHolder(binding.root)

    interface ItemClickListener {
        fun onClicked(result: ProductBackgroundResult, position: Int)
    }

    var resultClickListener: ResultClickListener? = null

    override fun getItemCount(): Int {
        return results.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val viewHolder = PreviewViewHolder(ImageItemBinding3.inflate(inflater, parent))

        // Bind click listener
        viewHolder.itemView.setOnClickListener(TypedClickListener(3, viewHolder, this))

        return viewHolder
    }

    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload means a full rebind; otherwise the last payload is taken as the
        // selected flag and only the highlight is updated.
        if (payloads.size == 0) {
            bindItem(holder, position)
        } else {
            // The last payload must be a Boolean, because this cast throws otherwise.
            holder.itemView.isSelected = payloads.last() as Boolean
        }
    }

    fun bindItem(holder: PreviewViewHolder, position: Int) {
        // Clearing the bitmap when there is no file stops a recycled row from showing an earlier
        // result's image.
        results[position].serverQueryFile?.run {
            Glide.with(holder.itemView).load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.binding.iconImage)
        } ?: holder.binding.iconImage.setImageBitmap(null)

        // A full bind recomputes the highlight from selectedPosition, so the highlight stays
        // correct after a row is recycled.
        holder.itemView.isSelected = selectedPosition == position
    }
}
