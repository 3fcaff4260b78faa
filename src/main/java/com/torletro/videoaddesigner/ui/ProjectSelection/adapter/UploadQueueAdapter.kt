package com.torletro.videoaddesigner.ui.ProjectSelection.adapter

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardItemBinding9
import app.launcher.UploadQueueFragment
import app.mylibrary.MyLibraryProjectItem
import app.template.UploadQueueClickListener
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.util.mylibrary.MyLibraryServerAPI
import java.io.File

/**
 * Adapter for displaying queued/uploaded items.
 *
 * Shows each item with its thumbnail, a type icon, display name, aspect ratio,
 * file size and upload progress. Failed items show the info layout instead of
 * the details.
 *
 * The completed count is calculated by [UploadQueueAdapter.getCompletedCount]
 * which intersects the current items list with the successful uploads.
 */
class UploadQueueAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Listener interface for upload queue interactions.
     */
    interface UploadQueueListener {
        /** Reports the completed and total item counts */
        fun onCountChanged(completed: Int, total: Int)

        /**
         * Called when the user taps cancel on an item.
         *
         * @param item Cancelled project item.
         */
        fun onCancelClick(item: MyLibraryProjectItem)

        /**
         * Called when the user taps retry on a failed project item.
         *
         * @param item Failed project item.
         */
        fun onRetryClick(item: MyLibraryProjectItem)

        /**
         * Called when the items list changes (add/remove/clear).
         */
        fun onListChanged()
    }

    /** Owner of the queue, or null if not yet wired */
    @JvmField var listener: UploadQueueFragment? = null

    /**
     * Map of resource UUID → per-item progress percentage (0–100).
     *
     * Progress updates may arrive as Int payloads to avoid full rebinds.
     */
    val progressMap = mutableMapOf<String, Int>()

    /** The list of uploaded/selected items displayed in this queue */
    val items = ArrayList<MyLibraryProjectItem>()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = CardItemBinding9.inflate(LayoutInflater.from(parent.context), parent)
        return UploadViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        val uploadHolder = holder as UploadViewHolder
        // The last Int payload wins and only the progress bar is updated; any other payload causes
        // a full bind.
        val progressOnly = payloads.filterIsInstance<Int>().lastOrNull()
        if (progressOnly != null) {
            uploadHolder.binding.loadingBar.progress = progressOnly
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = (holder as UploadViewHolder).binding
        val item = items[position]
        // Status comes from the server flows at bind time; an item in neither list is treated as
        // still uploading.
        val isCompleted = MyLibraryServerAPI.successItemsFlow.value.any { it.resourceUuid == item.resourceUuid }
        val isFailed = MyLibraryServerAPI.failedItemsFlow.value.any { it.resourceUuid == item.resourceUuid }
        val isInProgress = !isCompleted && !isFailed

        Glide.with(binding.arrowIcon)
            .load(File(item.getThumbnailPath()))
            .centerCrop()
            .into(binding.arrowIcon)

        binding.nameText.text = item.getBaseName()

        // The name is kept as is: the value is GONE for failed items and VISIBLE otherwise.
        val failedVisible = if (isFailed) View.GONE else View.VISIBLE
        binding.statusIcon.setVisibility(failedVisible)
        binding.dateText.setVisibility(failedVisible)
        binding.detailText.setVisibility(failedVisible)

        binding.dateText.text = item.aspectRatio

        // Binary units: 1,572,864 bytes gives 1536 KB, shown as "1.5 MB". The default locale
        // formats the number, so the decimal separator may be a comma.
        val kb = item.fileSize / 1024.0
        val mb = kb / 1024.0
        val gb = mb / 1024.0
        binding.detailText.text = when {
            gb >= 1 -> "%.1f GB".format(gb)
            mb >= 1 -> "%.1f MB".format(mb)
            else -> "%.1f KB".format(maxOf(kb, 0.1))
        }

        binding.statusIcon.setImageResource(if (item.isImage) R.drawable.photo_add else R.drawable.plus_score)
        binding.statusIcon.setColorFilter(android.graphics.Color.BLACK, PorterDuff.Mode.SRC_IN)

        // A failed item hides the bar even if it is also in the success list.
        binding.loadingBar.visibility = if (isFailed) View.GONE else View.VISIBLE
        binding.loadingBar.progress = when {
            isCompleted -> 100
            // An item with no progress entry yet shows 0.
            isInProgress -> progressMap[item.resourceUuid] ?: 0
            else -> 0
        }

        // Hidden once the upload completes, so the click listener no longer fires for completed
        // items.
        binding.avatar.visibility = if (isCompleted) View.GONE else View.VISIBLE
        binding.avatar.setOnClickListener(UploadQueueClickListener(this, item, 0))

        binding.infoLayout.visibility = if (isFailed) View.VISIBLE else View.GONE
        binding.countText.setOnClickListener(UploadQueueClickListener(this, item, 1))
    }

    class UploadViewHolder(val binding: CardItemBinding9) :
        RecyclerView.ViewHolder(binding.card)

    /**
     * Calculates the number of items in the current list that have been
     * **successfully** uploaded (exist in both the items list and the
     * `successItemsFlow` list).
     *
     * @return Count of completed uploads out of the current items list.
     */
    fun getCompletedCount(): Int {
        /**
         * A set keeps each lookup constant-time; duplicate items with a successful UUID are each
         * counted.
         */
        val successSet = MyLibraryServerAPI.successItemsFlow.value.map { it.resourceUuid }.toSet()
        return items.count { item -> item.resourceUuid in successSet }
    }
}
