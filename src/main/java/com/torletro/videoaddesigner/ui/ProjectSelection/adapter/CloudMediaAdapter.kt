/*
 * Binds cloud media items to cards that show a thumbnail, a type icon, a rounded size, an mm:ss
 * duration, a name and a processing or failure state. The selection lives in selectedItems and the
 * progress in progressMap, keyed by resourceUuid, and every full bind reads both, so callers
 * change them and then notify the adapter. A card tap either toggles the item's selection and
 * rebinds its row, or passes the item to listener. An Int payload sent through notifyItemChanged
 * takes a lighter path that only updates the progress bar.
 */
package com.torletro.videoaddesigner.ui.ProjectSelection.adapter

import com.bumptech.glide.signature.ObjectKey
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardListItemBinding
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.R
import app.launcher.DefaultFragment
import app.mylibrary.MyLibraryProjectItem
import java.io.File

class CloudMediaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface CloudMediaItemListener {
        fun onItemClick(item: MyLibraryProjectItem)
        fun onMoreClick(item: MyLibraryProjectItem)
        fun onSelectionChanged(selectedCount: Int)
    }

    /**
     * Callers replace this list whole, and the adapter sends no notification for it, so the new
     * list appears only after the caller notifies.
     */
    var items: List<MyLibraryProjectItem> = emptyList()
    val selectedItems = mutableSetOf<MyLibraryProjectItem>()
    /**
     * Holds the last known percent for each resourceUuid, and an item with no entry shows 0 on a
     * full bind.
     */
    val progressMap = mutableMapOf<String, Int>()

    var listener: DefaultFragment? = null

    var selectionMode: Boolean = false

    override fun getItemCount(): Int = items.size

    class MediaViewHolder(val binding: CardListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = CardListItemBinding.inflate(LayoutInflater.from(parent.context), parent)
        return MediaViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as MediaViewHolder
        val item = items[position]
        viewHolder.binding.apply {
            // Keying the cache on createdTime makes Glide reload when that time changes, even if
            // the thumbnail path stays the same.
            Glide.with(statusIcon)
                .load(File(item.getThumbnailPath()))
                .signature(ObjectKey(item.createdTime))
                .into(statusIcon)

            actionIcon.setImageResource(if (item.isImage) R.drawable.ic_image else R.drawable.ic_video)

            val sizeInBytes = item.fileSize
            val sizeInKb = sizeInBytes / 1024.0
            val sizeInMb = sizeInKb / 1024.0
            val sizeInGb = sizeInMb / 1024.0

            // Each step divides by 1024 and truncates, and anything under 1 KB shows as 1 KB. For
            // example, 1,572,864 bytes is 1.5 MB and shows "1 MB", while 500 bytes shows "1 KB".
            val formattedSize = when {
                sizeInGb >= 1 -> "${sizeInGb.toInt()} GB"
                sizeInMb >= 1 -> "${sizeInMb.toInt()} MB"
                else -> "${if (sizeInKb < 1) 1 else sizeInKb.toInt()} KB"
            }

            subtitleText.text = formattedSize
            val duration = item.duration
            // The duration is in milliseconds, and null or 0 hides the label. For example, 125,000
            // ms is 125 s, which is 2 min 5 s and shows "02:05".
            if (duration != null && duration != 0) {
                titleText.isVisible = true
                val seconds = duration / 1000
                val minutes = seconds / 60
                val remainingSeconds = seconds % 60
                titleText.text = String.format("%02d:%02d", minutes, remainingSeconds)
            }
            else {
                titleText.isGone = true
            }
            durationText.text = item.getBaseName()
            checkBox.isGone = !selectionMode
            checkBox.isChecked = selectionMode && item in selectedItems

            val isProcessing = item.status == "Processing"
            val isFailed = item.status == "Fail"
            divider.isVisible = isProcessing
            progress.isVisible = isProcessing
            progress.progress = progressMap[item.resourceUuid] ?: 0
            overlay.isVisible = isFailed
            actionIcon.isGone = isFailed
            subtitleText.isGone = isFailed

            thumbnail.setOnClickListener {
                listener?.onMoreClick(item)
            }
            // In selection mode a tap toggles the item, otherwise it opens it
            card.setOnClickListener {
                if (selectionMode) {
                    // remove returns false when the item was not selected, so this one call either
                    // deselects the item or falls through to select it.
                    if (!selectedItems.remove(item)) {
                        selectedItems.add(item)
                    }
                    // The position is read at click time because the row may have moved since it
                    // was bound. NO_POSITION means no row to refresh, though the listener still
                    // hears the new count.
                    val currentPosition = viewHolder.bindingAdapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        notifyItemChanged(currentPosition)
                    }
                    listener?.onSelectionChanged(selectedItems.size)
                }
                else {
                    listener?.onItemClick(item)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val viewHolder = holder as MediaViewHolder
        // Several updates can merge into one bind, and only the latest Int is used, so payloads
        // [40, 75] show 75. At 100 or more the bar hides, and any other payload falls back to a
        // full bind.
        val progressValue = payloads.filterIsInstance<Int>().lastOrNull()
        if (progressValue != null) {
            val isVisible = progressValue < 100
            viewHolder.binding.apply {
                divider.isVisible = isVisible
                progress.isVisible = isVisible
                progress.progress = progressValue
            }
        }
        else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
