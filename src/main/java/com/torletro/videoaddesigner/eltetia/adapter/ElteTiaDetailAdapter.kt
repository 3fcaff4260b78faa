/*
 * Shows a list of ElteTiaResultData as image cards and keeps one card highlighted as the current
 * choice. The diff callback treats entries with the same templatePath as one item and redraws an
 * item only when the data objects are unequal. Each bind loads the item's imagePath with Glide and
 * shows the divider only on the card whose position equals selectedPosition. A click asks the
 * listener whether the template may be chosen. If it may, the click moves selectedPosition,
 * rebinds the old and new cards, then reports the path.
 */
package com.torletro.videoaddesigner.eltetia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import app.binding.CardItemBinding
import eltetia.model.ElteTiaResultData
import viewholder.DetailViewHolder

class ElteTiaDetailAdapter : ListAdapter<ElteTiaResultData, DetailViewHolder>(DiffCallback()) {
    var listener: Listener? = null
    /**
     * Starts at NO_POSITION, so no card is highlighted until a click is accepted. It holds an
     * adapter position, not a path, and nothing in this adapter updates it when a new list is
     * submitted.
     */
    var selectedPosition = RecyclerView.NO_POSITION

    interface Listener {
        fun onTemplateSelected(template: String)
        fun isTemplateSelectable(template: String): Boolean
    }

    class DiffCallback : DiffUtil.ItemCallback<ElteTiaResultData>() {

        override fun areContentsTheSame(
            oldItem: ElteTiaResultData,
            newItem: ElteTiaResultData
        ): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(
            oldItem: ElteTiaResultData,
            newItem: ElteTiaResultData
        ): Boolean {
            // Identity is the template path, so a changed entry with the same path is animated as
            // an update, not as a removal plus an insertion.
            return oldItem.templatePath == newItem.templatePath
        }

    }

    /** The design at [position], for the page's buttons. */
    public override fun getItem(position: Int): ElteTiaResultData = super.getItem(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder {
        val binding =
            CardItemBinding.inflate(LayoutInflater.from(parent.context), parent)
        return DetailViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        holder.apply {
            val item = getItem(position)

            val imagePath = item.imagePath
            val url = imagePath

            Glide.with(App.instance.applicationContext)
                .load(url)
                .placeholder(R.drawable.image_bg)
                .into(binding.cardImage)

            // Visibility is set in both cases because recycled holders keep whatever state their
            // last bind left.
            binding.divider.visibility =
                if (selectedPosition == position) View.VISIBLE else View.GONE

            // Selecting a template moves the highlight to the clicked item
            itemView.setOnClickListener {
                val currentListener = listener ?: return@setOnClickListener
                // The position is read when the click happens, not from the bind-time position, so
                // moves after binding are respected. NO_POSITION means the row is being removed or
                // updated, and the click is ignored.
                val currentPosition = bindingAdapterPosition
                if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                if (currentListener.isTemplateSelectable(item.templatePath)) {
                    val previousPosition = selectedPosition
                    selectedPosition = currentPosition
                    // For example, moving the choice from 2 to 5 rebinds both, so 2 hides its
                    // divider and 5 shows it. With no earlier choice, only the clicked card is
                    // refreshed.
                    if (previousPosition != RecyclerView.NO_POSITION) {
                        notifyItemChanged(previousPosition)
                    }
                    notifyItemChanged(currentPosition)
                    // The listener is told only after the highlight has moved.
                    currentListener.onTemplateSelected(item.templatePath)
                }
            }
        }
    }
}
