/*
 * Shows a bottom strip of thumbnails for the chosen media, with a count label and a confirm label.
 * The owner pushes the current selection in through updateItems, and removal taps are passed back
 * through confirmListener. The strip is only redrawn when the owner calls updateItems again. The
 * fragment's list is shared by reference with the inner ThumbnailAdapter, so it is cleared and
 * refilled in place rather than replaced. The confirm label is enabled only while the count is at
 * least minSelectCount. A tap on it hands that same live list to onConfirm.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.background.SourceInfo
import app.binding.ItemSummaryBinding
import app.binding.ShapeImageBinding3
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment

class MultiSelectBottomFragment : ViewDestroyingFragment() {

    /**
     * onConfirm receives the fragment's own list, not a copy, so its contents change on the next
     * updateItems.
     */
    interface ConfirmListener {
        fun onConfirm(selectedItems: List<SourceInfo>)
        fun onRemoveItem(sourceInfo: SourceInfo)
    }

    private var binding: ItemSummaryBinding? = null
    /**
     * Checked both when the label is styled and again on tap; changing it does not restyle the
     * label until the next updateConfirmState.
     */
    var minSelectCount = 1
    /**
     * Read only in onCreateView, so it must be set before the view is created.
     */
    var titleResId = R.string.edit_entry_add_action
    /**
     * ThumbnailAdapter reads this exact list; assigning a new list here would leave the adapter
     * drawing stale data.
     */
    private val selectedItems: ArrayList<SourceInfo> = arrayListOf()
    var confirmListener: ConfirmListener? = null
    /**
     * Created in onCreateView, so calling updateItems before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var thumbnailAdapter: ThumbnailAdapter

    override fun releaseResources() = Unit 

    fun updateItems(items: ArrayList<SourceInfo>) {
        val oldSize = selectedItems.size
        selectedItems.clear()
        selectedItems.addAll(items)
        thumbnailAdapter.notifyDataSetChanged()
        updateConfirmState()

        // Scrolls only when the selection grew, e.g. 3 items becoming 4 scrolls to index 3;
        // removals leave the scroll position alone.
        if (items.size > oldSize && items.isNotEmpty()) {
            binding?.entryList?.scrollToPosition(items.size - 1)
        }
    }

    private fun updateConfirmState() {
        val selectedCount = selectedItems.size
        // Safe calls let this run after onDestroyView without touching a released view.
        binding?.countText?.text = getString(R.string.go_to_download_button, selectedCount)

        val canConfirm = selectedCount >= minSelectCount
        binding?.labelText?.isEnabled = canConfirm
        // A disabled label is dimmed to 0.4 alpha and restored to full opacity once enough items
        // are selected.
        binding?.labelText?.alpha = if (canConfirm) 1.0f else 0.4f
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val bindingActual = ItemSummaryBinding.inflate(inflater, container)
        binding = bindingActual

        // The adapter removes nothing itself; the list only changes when the owner calls
        // updateItems.
        thumbnailAdapter = ThumbnailAdapter(selectedItems) { item ->
            confirmListener?.onRemoveItem(item)
        }

        bindingActual.entryList.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = thumbnailAdapter
            addItemDecoration(SpacingDecoration(resources.getDimensionPixelSize(R.dimen.summary_grid_item_spacing)))
        }

        bindingActual.labelText.setText(titleResId)
        bindingActual.labelText.setOnClickListener {
            // Repeats the enablement rule so a tap cannot confirm too few items.
            if (selectedItems.size >= minSelectCount) {
                confirmListener?.onConfirm(selectedItems)
            }
        }

        updateConfirmState()
        return bindingActual.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding makes later updateItems and updateConfirmState calls skip the UI
        // through their safe calls.
        binding = null
    }

    /**
     * Adds the inset only to the left of the first item; every other item gets no offset.
     */
    private class SpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position == 0) {
                outRect.left = spacing
            }
        }
    }

    private class ThumbnailAdapter(
        private val items: List<SourceInfo>,
        private val onRemove: (SourceInfo) -> Unit
    ) : RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder>() {

        class ThumbnailViewHolder(val binding: ShapeImageBinding3) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailViewHolder {
            val binding = ShapeImageBinding3.inflate(LayoutInflater.from(parent.context), parent)
            return ThumbnailViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
            val item = items[position]
            if (item.isPhoto) {
                Glide.with(holder.binding.shapeImageView)
                    .load(item.uri)
                    .centerCrop()
                    .into(holder.binding.shapeImageView)
            } else {
                 Glide.with(holder.binding.shapeImageView)
                    .load(item.uri)
                    .centerCrop()
                    .into(holder.binding.shapeImageView)
            }

            // Only the inner image view triggers removal, not the whole thumbnail.
            holder.binding.imageView.setOnClickListener {
                onRemove(item)
            }
        }

        override fun getItemCount() = items.size
    }
}
