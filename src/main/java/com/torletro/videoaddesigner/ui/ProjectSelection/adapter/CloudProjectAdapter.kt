/*
 * Shows cloud projects as cards sized to each project's aspect ratio, with a thumbnail, a type
 * badge, the size, the duration, the name and a processing or failure state. setProjects refills
 * the list and redraws every row. Each full bind reads the selection from selectedItems and the
 * percentages from progressMap, keyed by resourceUuid. A card tap either toggles the selection and
 * rebinds that row, or passes the item to listener, while an Int payload sent with
 * notifyItemChanged updates only the progress views.
 */
package com.torletro.videoaddesigner.ui.ProjectSelection.adapter

import android.annotation.SuppressLint
import com.bumptech.glide.signature.ObjectKey
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.SelectableCardItemBinding2
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.R
import app.launcher.DefaultFragment
import app.mylibrary.MyLibraryProjectItem
import java.io.File

class CloudProjectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface CloudProjectItemListener {
        fun onItemClick(item: MyLibraryProjectItem)
        fun onMoreClick(item: MyLibraryProjectItem)
        fun onSelectionChanged(selectedCount: Int)
    }

    /**
     * setProjects refills this list in place, so the list object itself never changes, only its
     * contents.
     */
    val items = ArrayList<MyLibraryProjectItem>()
    val selectedItems = mutableSetOf<MyLibraryProjectItem>()
    val progressMap = mutableMapOf<String, Int>()

    var listener: DefaultFragment? = null

    var selectionMode: Boolean = false

    override fun getItemCount(): Int = items.size

    /** Shows [projects] in place of the current list. */
    @SuppressLint("NotifyDataSetChanged")
    fun setProjects(projects: List<MyLibraryProjectItem>) {
        items.clear()
        items.addAll(projects)
        // The old and new lists are not compared, so every row is redrawn.
        notifyDataSetChanged()
    }

    class ProjectViewHolder(val binding: SelectableCardItemBinding2) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = SelectableCardItemBinding2.inflate(LayoutInflater.from(parent.context), parent)
        return ProjectViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ProjectViewHolder
        val item = items[position]
        viewHolder.binding.apply {
            durationText.text = item.getBaseName()
            // Turns strings such as "16x9" into the ConstraintLayout ratio "16:9". Assigning the
            // params back makes the view lay itself out again with the new ratio.
            cardView.layoutParams = (cardView.layoutParams as ConstraintLayout.LayoutParams).apply {
                this.dimensionRatio = item.aspectRatio.replace("x", ":")
            }
            Glide.with(statusImage)
                .load(File(item.getThumbnailPath()))
                .signature(ObjectKey(item.createdTime))
                .into(statusImage)

            badgeImage.setImageResource(if (item.isImage) R.drawable.ic_image else R.drawable.ic_video)

            val sizeInBytes = item.fileSize
            val sizeInKb = sizeInBytes / 1024.0
            val sizeInMb = sizeInKb / 1024.0
            val sizeInGb = sizeInMb / 1024.0

            // Each step divides by 1024 and truncates. For example, 3,221,225,472 bytes is exactly
            // 3 GB and shows "3 GB", and 2,047 bytes is about 1.99 KB and shows "1 KB".
            val formattedSize = when {
                sizeInGb >= 1 -> "${sizeInGb.toInt()} GB"
                sizeInMb >= 1 -> "${sizeInMb.toInt()} MB"
                else -> "${if (sizeInKb < 1) 1 else sizeInKb.toInt()} KB"
            }

            subtitleText.text = formattedSize
            val duration = item.duration
            // The duration is in milliseconds. For example, 61,500 ms gives 61 s, which shows
            // "01:01", and null or 0 hides the title.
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

            checkBox.isGone = !selectionMode
            // The box is unchecked whenever selection mode is off, whatever selectedItems holds.
            checkBox.isChecked = selectionMode && item in selectedItems

            // The status strings must match exactly, and any other status shows neither the
            // progress views nor the failure container.
            val isProcessing = item.status == "Processing"
            val isFailed = item.status == "Fail"
            overlayView.isVisible = isProcessing
            progressBar.isVisible = isProcessing
            progressBar.progress = progressMap[item.resourceUuid] ?: 0
            // A failed project shows progressContainer and hides the badge and the size text.
            progressContainer.isVisible = isFailed
            badgeImage.isGone = isFailed
            subtitleText.isGone = isFailed

            thumbnailImage.setOnClickListener {
                listener?.onMoreClick(item)
            }
            // In selection mode a tap toggles the item, otherwise it opens it
            cardView.setOnClickListener {
                if (selectionMode) {
                    if (!selectedItems.remove(item)) {
                        selectedItems.add(item)
                    }
                    // The position is read when the tap happens, not at bind time, so the refresh
                    // reaches the right row after items have moved.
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
        val viewHolder = holder as ProjectViewHolder
        // Only the newest Int among merged payloads counts. For example, [30, 100] sets 100, which
        // hides the overlay and the bar, and any other payload falls back to a full bind.
        val progress = payloads.filterIsInstance<Int>().lastOrNull()
        if (progress != null) {
            val isVisible = progress < 100
            viewHolder.binding.apply {
                overlayView.isVisible = isVisible
                progressBar.isVisible = isVisible
                progressBar.progress = progress
            }
        }
        else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
