/*
 * Shows filters as thumbnail cards with a name and a download indicator, and passes taps to a
 * FilterItemClickListener. Downloaded state is not stored. Each bind asks isFilterDownloaded,
 * which checks for a folder named by the filter's guid under the filters directory, so rebinding a
 * row after unzipping updates it. The selection is an index in selectedPosition. Payload rebinds
 * that carry a Boolean change only the selected state and do not reload the image.
 */
package com.torletro.videoaddesigner.toolfragment.filtertool.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageCardBinding
import app.filter.ui.LutFilterInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.toolfragment.filtertool.FilterItemClickListener
import java.io.File

class FilterAdapter: RecyclerView.Adapter<FilterAdapter.FilterItemViewHolder>() {

    class FilterItemViewHolder(val binding: ImageCardBinding): RecyclerView.ViewHolder(binding.root)

    var items = emptyList<LutFilterInfo>()
    var itemClickListener: FilterItemClickListener? = null
    /**
     * -1 means no row is selected, since no bound position equals it.
     */
    var selectedPosition = -1

    /**
     * Returns the guid of the first category of the item at that index, or an empty string if the
     * index is out of range or the item has no categories.
     */
    fun getGuidAt(category: Int) = items.getOrNull(category)?.categories?.firstOrNull()?.guid ?: ""

    /**
     * Items are matched by the localized none string, so the result is the index of the first
     * match, or -1.
     */
    fun findNoneIndex(): Int {
        items.forEachIndexed { index, it ->
            if (it.name == App.getResString(R.string.none)) return index
        }
        return -1
    }

    fun setCustomLutPath(path: String) {
        // indexOfFirst gives -1 when there is no custom LUT item, and getOrNull(-1) then turns the
        // call into a no-op.
        val position = items.indexOfFirst { it.name == App.getResString(R.string.customLut) }
        items.getOrNull(position)?.customLutPath = path
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterItemViewHolder {
        val view = ImageCardBinding.inflate(LayoutInflater.from(parent.context), parent)
        return FilterItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: FilterItemViewHolder, position: Int) {
        val item = items[position]

        holder.binding.let {
            it.txtProductName.text = item.name
            // The indicator shows while the filter's folder is missing and hides once the folder
            // exists.
            it.imgProgress.visibility = if (isFilterDownloaded(item)) View.GONE else View.VISIBLE

            // Thumbnail loads time out after 60000 ms and cross-fade in over the placeholder.
            val options = RequestOptions().timeout(60000)
            val transitionFactory = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
            // The custom LUT entry loads a bundled drawable in place of a thumbnail URL.
            Glide.with(it.imgProduct.context)
                .load(if (item.name == App.getResString(R.string.customLut)) R.drawable.custom_lut else item.thumbnailUrl)
                .apply(options)
                .placeholder(2131166937)
                .fitCenter()
                .transition(DrawableTransitionOptions().transition(transitionFactory))
                .into(it.imgProduct)
        }

        holder.itemView.isSelected = selectedPosition == position
        // The click reports the position captured at bind time.
        holder.itemView.setOnClickListener {
            itemClickListener?.onFilterClicked(item, position)
        }
    }

    override fun onBindViewHolder(holder: FilterItemViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
             // Only the last payload counts, and a payload that is not a Boolean leaves the row
             // unchanged.
             if (payloads[payloads.lastIndex] is Boolean) {
                holder.itemView.isSelected = (payloads[payloads.lastIndex] as Boolean)
            }
        }
    }

    fun interface ItemClickListener {
        fun onFilterClicked(filter: LutFilterInfo, position: Int)
    }

    companion object {
        @JvmStatic
        fun isFilterDownloaded(filter: LutFilterInfo) = File(App.getFiltersDir() + File.separator + filter.guid).exists()
    }
}
