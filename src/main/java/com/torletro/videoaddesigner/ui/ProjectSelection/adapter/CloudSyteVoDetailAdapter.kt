/*
 * Binds the items list to cards with a thumbnail, an image or video icon, the base name and status
 * indicators. Owning code fills items, selectedItems and selectionMode directly, and each bind
 * reads them again. Click handlers are fixed to a holder when it is created, not to a position.
 */
package com.torletro.videoaddesigner.ui.ProjectSelection.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardListItemBinding
import app.launcher.DefaultFragment
import app.mylibrary.MyLibraryProjectItem
import app.template.CloudAiItemClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.torletro.videoaddesigner.R
import java.io.File

/**
 * Cards for the AI creations kept in the cloud library. Like the project and media adapters it
 * keeps the selection itself; clicks go through CloudAiItemClickListener (0: the card, 1: more).
 */
class CloudSyteVoDetailAdapter : RecyclerView.Adapter<CloudSyteVoDetailAdapter.ItemViewHolder>() {

    class ItemViewHolder(val binding: CardListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val VIEW_TYPE = 0
        }
    }

    @JvmField
    val items = ArrayList<MyLibraryProjectItem>()

    @JvmField
    val selectedItems = mutableSetOf<MyLibraryProjectItem>()

    @JvmField
    var listener: DefaultFragment? = null

    @JvmField
    var selectionMode: Boolean = false

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = ItemViewHolder.VIEW_TYPE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val holder = ItemViewHolder(CardListItemBinding.inflate(LayoutInflater.from(parent.context), parent))
        // The holder is passed, not a position, because one holder is rebound to different items
        // as the list scrolls.
        holder.binding.card.setOnClickListener(CloudAiItemClickListener(holder, this, 0))
        holder.binding.thumbnail.setOnClickListener(CloudAiItemClickListener(holder, this, 1))
        return holder
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.binding.apply {
            Glide.with(statusIcon)
                .load(File(item.getThumbnailPath()))
                .signature(ObjectKey(item.createdTime))
                .into(statusIcon)
            actionIcon.setImageResource(if (item.isImage) R.drawable.ic_image else R.drawable.ic_video)
            durationText.text = item.getBaseName()
            titleText.isGone = true
            // Outside selection mode the box is hidden and unchecked, so picks left in
            // selectedItems do not show.
            checkBox.isGone = !selectionMode
            checkBox.isChecked = selectionMode && item in selectedItems
            // Only these two exact statuses are handled; any other status shows neither progress
            // nor the failure overlay. Each view is set both ways so a recycled card keeps nothing
            // from its previous item.
            val isProcessing = item.status == "Processing"
            val isFailed = item.status == "Fail"
            divider.isVisible = isProcessing
            progress.isVisible = isProcessing
            overlay.isVisible = isFailed
            subtitleText.isGone = isFailed
        }
    }
}
