/*
 * Turns taps on an ItemListAdapter row into selection changes or callbacks, picked by an action
 * code fixed when the listener is made. Each tap reads the holder's current adapterPosition and
 * looks the item up in the adapter's items list. It then either toggles the item's id in
 * selectedIds or invokes one of the adapter's nullable callbacks, so nothing happens when that
 * callback is unset. Selection state is shared with the adapter, which reads selectedIds and
 * selectionMode back on its next bind.
 */
package sytevo.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.syteVo.data.SyteVoQueryStatusType
import app.sytevo.SyteVoHelper

class ItemClickListener(
    val holder: ItemListAdapter.ItemViewHolder,
    val adapter: ItemListAdapter,
    val actionType: Int
) : View.OnClickListener {

    /**
     * Takes the same fields with the adapter first; the cancel and error-view listeners are built
     * through this order.
     */
    constructor(
        adapter: ItemListAdapter,
        holder: ItemListAdapter.ItemViewHolder,
        actionType: Int
    ) : this(holder, adapter, actionType)

    override fun onClick(v: View?) {
        when (actionType) {
            0 -> { // Image Tap (Selection or Item click)
                // Position is read at tap time, not bind time, so it stays correct after rows
                // move. NO_POSITION means the row is being removed or is not laid out yet, and
                // indexing items with it would fail.
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    val item = adapter.items[pos]
                    if (adapter.selectionMode) {
                        // Finished items cannot be selected unless they are Error_NSFW
                        val isError = item.status == SyteVoQueryStatusType.Error_NSFW.value
                        val isFinished = SyteVoHelper.isFinished(item)
                        // Only Error_NSFW items or unfinished items can be toggled. selectedCount
                        // moves only for Error_NSFW items: it goes up when the id is not yet in
                        // the set and down when it is.
                        if (isError || !isFinished) {
                            val isFail = item.status == SyteVoQueryStatusType.Error_NSFW.value
                            if (isFail) {
                                if (adapter.selectedIds.contains(item.itemId)) {
                                    adapter.selectedCount--
                                } else {
                                    adapter.selectedCount++
                                }
                            }
                            val isSelected = adapter.selectedIds.contains(item.itemId)
                            if (isSelected) {
                                adapter.selectedIds.remove(item.itemId)
                            } else {
                                adapter.selectedIds.add(item.itemId)
                            }
                            adapter.notifyItemChanged(pos)
                            // For example, one selected Error_NSFW item plus one unfinished item
                            // reports size 2 and true, since selectedCount is 1.
                            adapter.onSelectionChanged?.invoke(adapter.selectedIds.size, adapter.selectedCount > 0)
                        }
                    } else {
                        // Item click is ignored for finished items
                        if (!SyteVoHelper.isFinished(item)) {
                            adapter.onItemClick?.invoke(pos, item)
                        }
                    }
                }
            }
            1 -> { // Delete Button
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    val item = adapter.items[pos]

                    // Actions 1 and 2 both call onDownloadClick, and only for Done, Error or
                    // Error_NSFW items.
                    if (item.status == SyteVoQueryStatusType.Done.value ||
                        item.status == SyteVoQueryStatusType.Error.value ||
                        item.status == SyteVoQueryStatusType.Error_NSFW.value) {

                        adapter.onDownloadClick?.invoke(pos, item)
                    }
                }
            }
            2 -> { // More Button
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    val item = adapter.items[pos]
                    if (item.status == SyteVoQueryStatusType.Done.value ||
                        item.status == SyteVoQueryStatusType.Error.value ||
                        item.status == SyteVoQueryStatusType.Error_NSFW.value) {

                        adapter.onDownloadClick?.invoke(pos, item)
                    }
                }
            }
            3 -> { // Cancel Button
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    // Action 3 goes to onPreviewClick and action 4, like any other code, goes to
                    // onMoreClick, with no status check.
                    adapter.onPreviewClick?.invoke(pos, adapter.items[pos])
                }
            }
            else -> { // Error View click
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    adapter.onMoreClick?.invoke(pos, adapter.items[pos])
                }
            }
        }
    }
}
