/*
 * Shows a grid of colour swatches, one per TextStyleItem2, painting each row's background from the
 * item's colour and reporting taps to the optional callback by row position. The first row gets
 * its own view type, so only its holder is given the default image; holders are never recycled
 * between the two types. Callers replace `items` and must notify the adapter themselves.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.IconsBinding
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2

class ClipAdapter(private val callback: ClipAdapterCallback?) :
    RecyclerView.Adapter<ClipAdapter.ClipViewHolder>() {

    var items: List<TextStyleItem2> = ArrayList()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Position 0 maps to type 0 and every other row to 1, which is how onCreateViewHolder
        // tells the first row apart.
        return if (position == 0) 0 else viewType
    }

    override fun onBindViewHolder(holder: ClipViewHolder, position: Int) {
        val item = items[position]
        holder.colorView.setBackgroundColor(item.color)
        holder.itemView.setOnClickListener {
            // Reports the position captured when this row was bound; with a null callback the tap
            // does nothing.
            callback?.onColorClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClipViewHolder {
        val binding = IconsBinding.inflate(LayoutInflater.from(parent.context), parent)
        if (viewType == 0) {
            // Only type-0 holders get this image, so rows of type 1 keep whatever the layout
            // defines.
            binding.defaultImage.setImageResource(R.drawable.btn_color_normal)
        }
        return ClipViewHolder(binding)
    }

    class ClipViewHolder(binding: IconsBinding) : RecyclerView.ViewHolder(binding.root) {
        val colorView = binding.colorView
    }

    private val viewType = 1
}
