/*
 * Shows media items in a RecyclerView from a SortedList whose callback forwards each insert,
 * remove, move and change straight to the adapter's notify methods. Items whose mimeType starts
 * with "audio" use the audio row (type 1); all others, including a null mimeType, use the video
 * row (type 0). Selection is a list of positions that drives each row's selected flag and the
 * summed byte sizes. A bind carrying payloads only refreshes that flag.
 */
package com.torletro.videoaddesigner.setting.deletedata.adapter;

import app.adapter.click.TypedClickListener;

import app.binding.ProfileHeaderBinding2;
import app.binding.ThumbnailRowBinding;

import app.quaverio.ListenerAdapter;

import mediadata.MediaItemInfo;

import unuseddata.UnusedAudioViewHolder;
import unuseddata.UnusedVideoViewHolder;
import unuseddata.UnusedViewHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DeleteDataAdapter extends RecyclerView.Adapter {
    public ListenerAdapter listener;
    /**
     * Holds boxed Integer positions into sortedList, not items; contains(position) in the bind
     * methods autoboxes the int so the lookups match.
     */
    public final ArrayList selectedPositions = new ArrayList();
    @NonNull
    public final SortedList sortedList = new SortedList(MediaItemInfo.class, new SortedList.Callback() {
        @Override
        public void onChanged(int position, int itemCount) {
            DeleteDataAdapter.this.notifyItemRangeChanged(position, itemCount);
        }

        @Override
        public int compare(Object o1, Object o2) {
            return 0;
        }

        @Override
        public void onInserted(int position, int count) {
            DeleteDataAdapter.this.notifyItemRangeInserted(position, count);
        }

        @Override
        public void onRemoved(int position, int itemCount) {
            DeleteDataAdapter.this.notifyItemRangeRemoved(position, itemCount);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            DeleteDataAdapter.this.notifyItemMoved(fromPosition, toPosition);
        }

        // Uses the same path test as areItemsTheSame, so any item with the same path counts as
        // unchanged and gets no change notification.
        @Override
        public boolean areContentsTheSame(Object oldObject, Object newObject) {
            MediaItemInfo oldItem = (MediaItemInfo) oldObject;
            MediaItemInfo newItem = (MediaItemInfo) newObject;
            String oldPath = oldItem.path;
            String newPath = newItem.path;
            return oldPath != null && newPath != null && oldPath.equalsIgnoreCase(newPath);
        }

        // Two items match only when both paths are non-null and equal ignoring case. A null path
        // never matches, not even another null.
        @Override
        public boolean areItemsTheSame(Object firstObject, Object secondObject) {
            MediaItemInfo item1 = (MediaItemInfo) firstObject;
            MediaItemInfo item2 = (MediaItemInfo) secondObject;
            String path1 = item1.path;
            String path2 = item2.path;
            return path1 != null && path2 != null && path1.equalsIgnoreCase(path2);
        }
    });

    /**
     * Sums the sizes of the items at the selected positions. A position at or beyond the list size
     * is skipped, and a null item counts as 0. For example, selecting [0, 5] in a 3-item list with
     * sizes 100, 200, 300 gives 100.
     */
    public long getSelectedSize() {
        long totalSize = 0L;

        for (Object selectedPosition : selectedPositions) {
            int position = (int) selectedPosition;

            SortedList sortedList = this.sortedList;

            if (position < Math.abs(sortedList.size())) {
                SortedList sortedList1 = this.sortedList;

                MediaItemInfo mediaItemInfo = ((MediaItemInfo) sortedList1.get(position));
                totalSize += mediaItemInfo != null ? mediaItemInfo.size : 0;
            }
        }

        return totalSize;
    }

    /**
     * Adds every item's size in list order; for example, sizes 100, 200 and 300 give 600.
     */
    public long getTotalSize() {
        long totalSize = 0L;

        for (int i = 0; i < this.sortedList.size(); i++) {
            totalSize += ((MediaItemInfo) this.sortedList.get(i)).size;
        }

        return totalSize;
    }

    @Override
    public int getItemCount() {
        return sortedList.size();
    }

    /**
     * Positions outside the list fall back to type 0, the video row.
     */
    public int getItemViewType(int position) {
        if (position >= 0 && position < this.sortedList.size()) {
            MediaItemInfo mediaItemInfo = (MediaItemInfo) this.sortedList.get(position);
            return mediaItemInfo.mimeType != null && mediaItemInfo.mimeType.startsWith("audio") ? 1 : 0;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UnusedViewHolder unusedViewHolder = (UnusedViewHolder) holder;
        unusedViewHolder.bind((MediaItemInfo) this.sortedList.get(position));
        // The selected flag is recomputed from selectedPositions on each bind, and a new click
        // listener tied to this holder replaces the previous one.
        unusedViewHolder.itemView.setSelected(selectedPositions.contains(position));
        unusedViewHolder.itemView.setOnClickListener(new TypedClickListener(19, this, unusedViewHolder));
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType 0 from getItemViewType builds the thumbnail row; any other value builds the
        // audio row.
        if (viewType == 0) {
            ThumbnailRowBinding itemBinding = ThumbnailRowBinding.inflate(inflater, parent);
            return new UnusedVideoViewHolder(itemBinding);
        } else {
            ProfileHeaderBinding2 audioBinding = ProfileHeaderBinding2.inflate(inflater, parent);
            return new UnusedAudioViewHolder(audioBinding);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // With no payloads, super runs the two-argument onBindViewHolder for a full bind.
        // Otherwise only the selected flag is updated and the item is not rebound.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof UnusedVideoViewHolder) {
                ((UnusedVideoViewHolder) holder).itemView.setSelected(selectedPositions.contains(position));
            } else {
                ((UnusedAudioViewHolder) holder).itemView.setSelected(selectedPositions.contains(position));
            }
        }
    }

    public interface ItemListener {
        /**
         * Reports the selection's count and byte size alongside those of the whole list.
         */
        void onItemsSelectedChanged(int selectedCount, int totalCount, long selectedSize, long totalSize);
    }
}
