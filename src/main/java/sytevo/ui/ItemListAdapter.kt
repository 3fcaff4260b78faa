/*
 * Shows a list of ResultItem rows in one of two layouts, chosen by item type, and binds each row's
 * buttons, texts and thumbnail from the item's status. Each ItemViewHolder attaches
 * ItemClickListener instances with action codes 0 to 4. These read this adapter's items,
 * selectedIds, selectedCount and selectionMode, and report back through the nullable callback
 * fields. Selection lives in selectedIds and selectedCount, which clearSelection resets together.
 * The row visuals only follow selectionMode after a rebind.
 */
package sytevo.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.syteVo.data.SyteVoQueryStatusType
import com.google.android.material.card.MaterialCardView
import app.sytevo.SyteVoHelper
import app.telrenor.SingleTargetCallbackDispatcher
import sytevo.data.SyteVoType
import sytevo.data.ResultItem

class ItemListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Mutated in place; every position handed to a callback is an index into this list.
     */
    val items = mutableListOf<ResultItem>()
    /**
     * Counts only selected Error_NSFW items, as adjusted by ItemClickListener; only clearSelection
     * sets it back to zero.
     */
    var selectedCount = 0

    /**
     * Keyed by itemId, so the selection survives submitList; ids missing from the new list stay in
     * the set.
     */
    val selectedIds = mutableSetOf<String>()

    // Callbacks for user interactions
    var onItemClick: ((Int, ResultItem) -> Unit)? = null
    var onDownloadClick: ((Int, ResultItem) -> Unit)? = null
    var onPreviewClick: ((Int, ResultItem) -> Unit)? = null
    var onMoreClick: ((Int, ResultItem) -> Unit)? = null
    /**
     * Invoked by removeItem with the removed id, after the row removal has been notified.
     */
    var onItemRemoved: SingleTargetCallbackDispatcher? = null
    /**
     * Receives the size of selectedIds and whether selectedCount is above zero.
     */
    var onSelectionChanged: ((size: Int, isSelectionState: Boolean) -> Unit)? = null
    /**
     * A plain field with no setter logic, so callers must rebind rows for the checkbox and button
     * visibility to change.
     */
    var selectionMode = false
    /**
     * Replaces all rows and redraws everything; the selection is left as it is.
     */
    fun submitList(newItems: List<ResultItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Results follow the order of items, not the order of selection, and skip ids no longer
     * present.
     */
    fun getSelectedItems(): List<ResultItem> = items.filter { selectedIds.contains(it.itemId) }

    /**
     * Redraws every row so checkboxes and selection highlights clear, then reports an empty
     * selection with false.
     */
    fun clearSelection() {
        selectedIds.clear()
        notifyDataSetChanged()
        selectedCount = 0
        onSelectionChanged?.invoke(selectedIds.size,false)
    }

    /**
     * Removes only the first row with a matching id. When no row matches, nothing is notified and
     * the callback is not invoked.
     */
    fun removeItem(itemId: String) {
        val index = items.indexOfFirst { it.itemId == itemId }
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)

            // Notify the removal callback
            onItemRemoved?.invoke(itemId)
        }
    }
    override fun getItemCount(): Int = items.size

    /**
     * Returns 1 only for AIQuaveRio items and 0 otherwise; onCreateViewHolder maps these codes to
     * the two layouts.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return if (item.type == SyteVoType.AIQuaveRio) {
            1 // TYPE_VISUAL_AI
        } else {
            0 // TYPE_MAGIC_DESIGNER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutRes = if (viewType == 1) {
            R.layout.item_sytevo_video_visual_ai
        } else {
            R.layout.item_sytevo_video_magic_designer
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        val viewHolder = holder as ItemViewHolder
        val item = items[position]

        // Adjust aspect ratio for specific types
        if (item.type == SyteVoType.ElteTia || item.type == SyteVoType.RenroZo) {
            val layoutParams = viewHolder.cardView.layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams && item.aspectRatio.isNotEmpty()) {
                // An aspectRatio such as "16x9" becomes "16:9", the form ConstraintLayout's
                // dimensionRatio takes. layoutParams is only reassigned when the ratio changes,
                // which avoids a relayout on every bind.
                val newRatio = item.aspectRatio.replace('x', ':')
                if (layoutParams.dimensionRatio != newRatio) {
                    layoutParams.dimensionRatio = newRatio
                    viewHolder.cardView.layoutParams = layoutParams
                }
            }
        }

        // This is true only for AIQuaveRio, so it selects rows built with view
        // type 1.
        val isVisualAi = (item.type == SyteVoType.AIQuaveRio)
        val status = item.status
        // Finished items hide both the delete and more buttons.
        val canLongClick = SyteVoHelper.isFinished(item)

        // True for finished items that are not Error_NSFW. These hide the checkbox in selection
        // mode, matching the click listener, which only toggles Error_NSFW or unfinished items.
        val isFail = item.status != SyteVoQueryStatusType.Error_NSFW.value &&
                SyteVoHelper.isFinished(item)
        // ZERO_VALUE is 0, the value of View.VISIBLE. The delete button shows only on
        // non-AIQuaveRio rows, outside selection mode and while the item is unfinished.
        viewHolder.deleteButton.visibility = if (!isVisualAi && !this.selectionMode && !canLongClick) ZERO_VALUE else View.GONE
        // The more button follows the same rule, but only on AIQuaveRio rows.
        viewHolder.moreButton.visibility = if (isVisualAi && !this.selectionMode && !canLongClick) ZERO_VALUE else View.GONE

        // Checkbox
        viewHolder.checkBox?.let {
            val visibility = if (this.selectionMode && !isFail) ZERO_VALUE else View.GONE
            it.visibility = visibility
        }

        // Selection State
        val itemId = item.itemId
        // Set on every bind because holders are reused, and a recycled checkbox would otherwise
        // keep another item's state.
        viewHolder.checkBox?.isChecked = selectedIds.contains(itemId)

        // Mark the selection view as selected only in selection mode
        val isSelected = if (this.selectionMode && selectedIds.contains(itemId)) true else false
        // Outside selection mode the highlight is always cleared, even for ids still held in
        // selectedIds.
        viewHolder.selectionView.isSelected = isSelected

        // The description, duration, date and status views exist only for non-AIQuaveRio
        // items.
        if (!isVisualAi) {
            // Description
            val desc = item.displayName
            if (desc.isNotEmpty()) {
                viewHolder.descriptionText?.visibility = View.VISIBLE
                viewHolder.descriptionText?.text = desc
            } else {
                viewHolder.descriptionText?.visibility = View.GONE
            }

            // Duration
            val durationSec = item.duration
            if (durationSec > 0) {
                viewHolder.durationText?.visibility = View.VISIBLE
                viewHolder.durationText?.let {
                    // Minutes are not capped at 59, so 3700 seconds shows as "61:40".
                    val m = durationSec / 60
                    // For example, 102 seconds shows as "01:42".
                    it.text = String.format("%02d:%02d", m, durationSec % 60)
                }
            } else {
                viewHolder.durationText?.visibility = View.GONE
            }

            // Date
            val timeMs = item.createdTime
            if (timeMs > ZERO_VALUE) {
                viewHolder.dateText?.visibility = View.VISIBLE
                viewHolder.dateText?.text = SyteVoHelper.formatTime(timeMs, "yyyy-MM-dd")
            } else {
                viewHolder.dateText?.visibility = View.GONE
            }

            // Action states
            val isApplying = status == SyteVoQueryStatusType.Applying.value

            // Every status branch sets queuedView, progressText, errorView and cancelButton, so a
            // recycled row never keeps the previous item's state.
            if (isApplying) {
                viewHolder.queuedView?.visibility = View.GONE
                viewHolder.progressText?.visibility = View.VISIBLE
                if(viewHolder.progressText != null) {
                    val estimatedTime = item.estimatedTime
                    // A positive estimatedTime fills the queue string with that number; zero or
                    // less shows the generating string instead.
                    val text = if (estimatedTime > ZERO_VALUE) {
                        App.instance.applicationContext.getString(R.string.str_sytevo_queue, estimatedTime.toString())
                    } else {
                        App.instance.applicationContext.getString(R.string.str_sytevo_generating)
                    }
                    viewHolder.progressText!!.text = text
                }
                viewHolder.errorView?.visibility = View.GONE
                viewHolder.cancelButton?.visibility = View.GONE
            } else if (status == SyteVoQueryStatusType.Error.value) {
                viewHolder.queuedView?.visibility = View.GONE
                viewHolder.progressText?.visibility = View.GONE
                viewHolder.errorView?.visibility = View.VISIBLE
                viewHolder.cancelButton?.visibility = View.GONE
            }
            else if(status == SyteVoQueryStatusType.Error_NSFW.value ) {
                viewHolder.queuedView?.visibility = View.GONE
                viewHolder.progressText?.visibility = View.GONE
                viewHolder.errorView?.visibility = View.GONE
                viewHolder.cancelButton?.visibility = View.VISIBLE
            }

            else {
                // This branch covers every status other than Applying, Error and Error_NSFW,
                // including Done.
                viewHolder.progressText?.visibility = View.GONE

                // Queued / Expiry
                val expiry = item.expiredTime
                // The queued view and its date show only when expiredTime is positive.
                if (expiry > ZERO_VALUE) {
                    viewHolder.queuedView?.visibility = View.VISIBLE
                    viewHolder.timeText?.text = SyteVoHelper.formatTime(expiry, "yyyy-MM-dd")
                } else {
                    viewHolder.queuedView?.visibility = View.GONE
                }

                viewHolder.errorView?.visibility = View.GONE
                viewHolder.cancelButton?.visibility = View.GONE
            }
        }

        val thumb = viewHolder.thumbnail
        // Only layouts that contain an image_thumbnail get the overlay and image handling below.
        if (thumb != null) {
            val newUrl = item.thumbnailPath
            try {
                // The title and loading overlay are visible only while the item is Applying.
                viewHolder.titleText?.visibility = if (status == SyteVoQueryStatusType.Applying.value) ZERO_VALUE else View.GONE

                viewHolder.loadingOverlay?.visibility = if (status == SyteVoQueryStatusType.Applying.value) ZERO_VALUE else View.GONE

                if(viewHolder.errorOverlay != null)
                    // The error overlay is visible only for Error_NSFW items.
                    viewHolder.errorOverlay!!.visibility = if (status != SyteVoQueryStatusType.Error_NSFW.value) View.GONE else ZERO_VALUE

                // The checks run in this order. An Applying item with no URL shows the loading
                // animation. Any item with a URL loads it, except Error_NSFW, which gets plain
                // gray. A Done item with no URL shows the loading animation, and anything else is
                // gray.
                if (status == SyteVoQueryStatusType.Applying.value && newUrl.isEmpty()) {
                    Glide.with(holder.itemView.context)
                        .load(R.drawable.loading_animation)
                        .into(thumb)
                } else if (newUrl.isNotEmpty()) {
                    thumb?.background = null
                    if(status == SyteVoQueryStatusType.Error_NSFW.value  ) {
                        // Clearing first stops a pending Glide load for this view from later
                        // replacing the gray fill on a recycled row.
                        Glide.with(holder.itemView.context).clear(thumb)
                        thumb?.setImageResource(android.R.color.darker_gray)
                    } else {
                        Glide.with(holder.itemView.context)
                            .load(newUrl)
                            .placeholder(android.R.color.darker_gray)
                            .into(thumb)
                    }
                } else  if (status == SyteVoQueryStatusType.Done.value) {
                    Glide.with(holder.itemView.context)
                        .load(R.drawable.loading_animation)
                        .into(thumb)
                } else {
                    Glide.with(holder.itemView.context).clear(thumb)
                    thumb?.setImageResource(android.R.color.darker_gray)
                }
            } catch (e: Exception) {
                // On any exception the URL is stored as the view's tag and the rest of the
                // thumbnail setup is skipped.
                thumb?.tag = newUrl
            }
        }
    }

    /**
     * Inner so its listeners can reach this adapter. Views typed as nullable may be absent from
     * one of the two layouts, while cardView, selectionView, deleteButton and moreButton must
     * exist in both.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: MaterialCardView = itemView.findViewById(R.id.cardView)
        val selectionView: View = itemView.findViewById(R.id.selection_view)
        val thumbnail: ImageView? = itemView.findViewById(R.id.image_thumbnail)
        val loadingOverlay: View? = itemView.findViewById(R.id.loading_overlay)
        val errorOverlay: View? = itemView.findViewById(R.id.error_overlay)
        val titleText: TextView? = itemView.findViewById(R.id.text_title)
        val descriptionText: TextView? = itemView.findViewById(R.id.text_description)
        val durationText: TextView? = itemView.findViewById(R.id.text_duration)
        val dateText: TextView? = itemView.findViewById(R.id.text_date)
        val cancelButton: TextView? = itemView.findViewById(R.id.button_cancel)
        val errorView: TextView? = itemView.findViewById(R.id.error_view)
        val progressText: TextView? = itemView.findViewById(R.id.progress_text)
        val queuedView: View? = itemView.findViewById(R.id.queued_view)
        val timeText: TextView? = itemView.findViewById(R.id.time_text)

        // Item action views
        val deleteButton: ImageView = itemView.findViewById(R.id.button_delete)
        val moreButton: ImageView = itemView.findViewById(R.id.more_button)
        val checkBox: CheckBox? = itemView.findViewById(R.id.checkbox)

        /**
         * Listeners are built once per holder and read adapterPosition on each tap, so they stay
         * correct when the holder is rebound to another item.
         */
        init {
            // Tap on the item for selection or opening
            selectionView.setOnClickListener(ItemClickListener(this, this@ItemListAdapter, 0))

            // Delete Button
            deleteButton.setOnClickListener(ItemClickListener(this, this@ItemListAdapter, 1))

            // More button
            moreButton.setOnClickListener(ItemClickListener(this, this@ItemListAdapter, 2))

            // Set listeners for buttons
            cancelButton?.setOnClickListener(ItemClickListener(this@ItemListAdapter, this, 3))
            // Code 4 has no case of its own in ItemClickListener and is handled by its else
            // branch.
            errorView?.setOnClickListener(ItemClickListener(this@ItemListAdapter, this, 4))
        }


    }

    companion object{
        /**
         * Compared with the numeric time fields and also used as a visibility value, where 0 means
         * View.VISIBLE.
         */
        private const val ZERO_VALUE = 0
    }

}
