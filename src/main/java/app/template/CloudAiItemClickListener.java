/*
 * Handles clicks on one row of CloudSyteVoDetailAdapter: mode 0 is the row tap and any other mode
 * is the row's more action. Both resolve the row's current adapter position at click time, look
 * the item up in adapter.items and report to adapter.listener. In selection mode, a row tap
 * instead toggles the item in adapter.selectedItems.
 */
package app.template;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.CloudSyteVoDetailAdapter;

import app.launcher.DefaultFragment;
import app.mylibrary.MyLibraryProjectItem;

import java.util.Set;

public final class CloudAiItemClickListener implements View.OnClickListener {
    public final CloudSyteVoDetailAdapter.ItemViewHolder holder;
    public final CloudSyteVoDetailAdapter adapter;
    public final int mode;

    public CloudAiItemClickListener(CloudSyteVoDetailAdapter.ItemViewHolder holder, CloudSyteVoDetailAdapter adapter, int mode){
        this.mode = mode;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        CloudSyteVoDetailAdapter adapter = this.adapter;
        RecyclerView.ViewHolder viewHolder = this.holder;
        switch (this.mode) {
            case 0:
                int pos = CloudSyteVoDetailAdapter.ItemViewHolder.VIEW_TYPE;
                pos = viewHolder.getAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, which is reported while the holder has no
                // adapter position; the click is then ignored.
                if (pos != -1) {
                    MyLibraryProjectItem item = adapter.items.get(pos);
                    if (adapter.selectionMode) {
                        // Toggle the item in the current selection
                        Set selected = adapter.selectedItems;
                        if (selected.contains(item)) {
                            selected.remove(item);
                        } else {
                            selected.add(item);
                        }

                        // Redraws only this row so its selected state shows, then reports the new
                        // count, for example 3 after adding to a set of 2.
                        adapter.notifyItemChanged(pos);
                        DefaultFragment selectionListener = adapter.listener;
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged(selected.size());
                        }
                    } else {
                        DefaultFragment clickListener = adapter.listener;
                        if (clickListener != null) {
                            clickListener.onItemClick(item);
                        }
                    }
                }
                break;

            default:
                int position = CloudSyteVoDetailAdapter.ItemViewHolder.VIEW_TYPE;
                // The position is read at click time, not bind time, so moves or removals since
                // binding still resolve to the right item.
                int adapterPosition = viewHolder.getAdapterPosition();
                if (adapterPosition != -1) {
                    DefaultFragment listener = adapter.listener;
                    if (listener != null) {
                        // The item is fetched only when a listener is present.
                        MyLibraryProjectItem item = adapter.items.get(adapterPosition);
                        listener.onMoreClick(item);
                    }
                }
        }
    }
}
