/*
 * Lets the user reorder layer rows by dragging, with swiping disabled. Moves are forwarded to a
 * LayerAdapter while the drag is in progress, and clearView reports the finished reorder through
 * onItemUpdate. onSelectedChanged highlights the dragged row and tells the adapter which row is
 * being dragged.
 */
package app.layer

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.toolfragment.layer.LayerAdapter

// lock the last layer
class LayerTouchCallback(val adapter: RecyclerView.Adapter<*>, val getSelectedPosition: ()-> Int) : ItemTouchHelper.Callback() {
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Returning no flags for the row at the final adapter position keeps that row from being
        // picked up.
        if (viewHolder.adapterPosition == adapter.itemCount - 1) {
            return 0
        }
        // drag: UP | DOWN | START | END, swipe: none
        return 3342387
    }

    /**
     * Only a LayerAdapter learns about moves; other adapters are left unchanged (and the move is
     * reported as not done).
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition

        if(adapter is LayerAdapter){
            adapter.onItemMove(from, to, false)
        }
        return adapter is LayerAdapter
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if(adapter is LayerAdapter){
            // This runs once the dragged row is released, after all the individual onMove calls
            // for that drag.
            adapter.onItemUpdate()
        }
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)

        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            val lastSelected = getSelectedPosition()
            // Falls back to -1 when no view holder is given.
            val current = viewHolder?.adapterPosition ?: -1

            // When the dragged row is not the one currently selected, it is marked selected
            // directly on its views, and the previously selected row is rebound.
            if (lastSelected != current) {
                (viewHolder as? LayerViewHolder)?.let {
                    it.binding.divider.isSelected = true
                    it.binding.rightIcon.visibility = View.VISIBLE
                }

                adapter.notifyItemChanged(lastSelected)
            }

            if(adapter is LayerAdapter){
                adapter.onItemDrag(current)
            }
        }
    }
}
