package com.torletro.videoaddesigner.toolfragment.peldetix.adapter

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.background.BitmapUtils2

/**
 * The mask strip of the PiP mask tool: one thumbnail per mask file, the first entry removing the
 * mask. While [clickable] is false (a mask is being applied) taps are ignored.
 */
class PiPMaskAdapter : RecyclerView.Adapter<PiPMaskAdapter.MaskViewHolder>() {

    interface ItemClickListener {
        fun onMaskItemClicked(maskFilePath: String, index: Int)
    }

    class MaskViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    var listener: ItemClickListener? = null

    /** Mask file paths in list order; entry 0 is the remove entry. */
    var masks: List<String> = emptyList()

    var selectedIndex = -1

    var clickable = true

    /** Whether the user has picked a mask since the tool opened. */
    var hasSelection = false

    /** Position of this mask file in the list, or -1. */
    fun indexOfMask(maskFilePath: String?): Int = masks.indexOf(maskFilePath)

    override fun getItemCount(): Int = masks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaskViewHolder {
        val size = parent.resources.getDimensionPixelSize(android.R.dimen.app_icon_size)
        val imageView = ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        val holder = MaskViewHolder(imageView)
        imageView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (!clickable || position == RecyclerView.NO_POSITION) return@setOnClickListener
            val previous = selectedIndex
            selectedIndex = position
            if (previous in masks.indices) notifyItemChanged(previous)
            notifyItemChanged(position)
            listener?.onMaskItemClicked(masks[position], position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: MaskViewHolder, position: Int) {
        val size = holder.imageView.layoutParams.width
        holder.imageView.setImageBitmap(
            BitmapUtils2.decodeSampled(masks[position], size, size, Bitmap.Config.ARGB_8888)
        )
        holder.imageView.isSelected = position == selectedIndex
    }
}
