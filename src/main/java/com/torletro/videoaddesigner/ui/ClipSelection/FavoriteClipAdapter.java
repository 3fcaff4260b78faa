/*
 * Backs a grid of favorite stock media for either videos or photos, with videoMode fixed at
 * construction. Files come from the activity-scoped FavoriteMediaViewModel, and matching
 * SourceInfo entries arrive through updateItems; each position pairs the file and the entry at the
 * same index. Files in pendingFiles bind as unselected, and discardPendingFiles removes all of
 * them from the view model. A rebind whose first payload is 1 only refreshes that selected state,
 * while any other bind sets the thumbnail, orientation badge, duration text and click handlers.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.zenrofen.FavoriteMediaViewModel;
import bratevex.ui.DispatchingClickListener;
import app.background.SourceInfo;
import app.background.TimeFormatUtils;
import app.binding.ToolItemBinding;
import app.adapter.click.ItemClickHandler;
import app.quaverio.AdapterClickListener;

public class FavoriteClipAdapter extends RecyclerView.Adapter {
    public final FavoriteMediaViewModel viewModel;
    public final Activity activity;
    public final ClipAdapterCallback callback;
    public final ArrayList<File> sourceList;
    public final boolean videoMode;
    public int lastSize = 0;
    public ArrayList<SourceInfo> items = new ArrayList<>();
    public ArrayList<File> pendingFiles = new ArrayList<>();

    public FavoriteClipAdapter(Activity activity, ClipAdapterCallback callback, boolean videoMode) {
        this.activity = activity;
        this.callback = callback;
        this.videoMode = videoMode;

        // ViewModelProvider returns the same instance to everything using this activity as owner,
        // so the favorites are shared; the cast requires activity to be a ViewModelStoreOwner.
        this.viewModel = new ViewModelProvider((ViewModelStoreOwner)activity).get(FavoriteMediaViewModel.class);

        // The list is chosen once, so this adapter never switches between video and photo
        // favorites.
        this.sourceList = videoMode ? viewModel.getFavoriteVideos() : viewModel.getFavoritePhotos();
    }

    public final void discardPendingFiles() {
        for (File file: pendingFiles) {
            // Each pending file is removed in this adapter's own mode, so a video adapter only
            // touches video favorites.
            viewModel.removeFile(file, videoMode);
        }
        pendingFiles = new ArrayList<>();
        // A full refresh is needed because every cell that showed a pending file must rebind as
        // selected.
        this.notifyDataSetChanged();
    }

    public final void updateItems(ArrayList<SourceInfo> items) {
        this.items = items;
        // The difference is taken against the size recorded at the previous update, as the view
        // model passes the same list again after changing it.
        if (items.size() - this.lastSize == 1 || items.size() < this.lastSize) {
            // Example with lastSize 4: size 5 or 3 redraws everything, size 7 inserts 3 items at
            // position 4, and size 4 inserts zero. On the first update, lastSize is 0, so size 1
            // redraws and size 5 inserts 5 items at 0.
            this.notifyDataSetChanged();
        } else {
            this.notifyItemRangeInserted(this.lastSize, items.size() - this.lastSize);
        }
        this.lastSize = items.size();
    }

    @Override
    public final int getItemCount() {
        // The smaller list bounds the count, so every bound position indexes both sourceList and
        // items even while their lengths differ.
        return Math.min(this.items.size(), this.sourceList.size());
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ToolItemBinding binding = ToolItemBinding.inflate(activity.getLayoutInflater());
        return new GridItemViewHolder(binding, videoMode);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        final GridItemViewHolder holder = (GridItemViewHolder) viewHolder;
        super.onBindViewHolder(holder, position, payloads);
        final File file = this.sourceList.get(position);
        final SourceInfo info = this.items.get(position);

        // Payload elements must be Integers; a first payload of 1 leaves the thumbnail, badge and
        // handlers as they were bound.
        if (!payloads.isEmpty() && ((Integer) payloads.get(0)).intValue() == 1) {
            holder.binding.iconTop.setSelected(!pendingFiles.contains(file));
        } else {
            holder.binding.iconEnd.setVisibility(View.VISIBLE);
            String thumbnailPath = info.thumbnail;
            if (thumbnailPath == null) {
                // When no thumbnail path is stored, Glide loads the media file itself as the
                // preview.
                thumbnailPath = info.path;
            }
            // The listener hides iconEnd once the image is ready; iconEnd was made visible just
            // above for that wait.
            Glide.with(activity).load(thumbnailPath).listener(new FavoriteThumbnailLoadListener(this, holder)).into(holder.binding.iconExtra);
            holder.binding.iconTop.setVisibility(View.VISIBLE);
            holder.binding.iconTop.setSelected(!pendingFiles.contains(file));
            int width = info.width;
            int height = info.height;
            // orientation badge: landscape, portrait or square
            if (width > height) {
                // Example: 1920×1080 takes this branch, 1080×1920 the next one, and equal sides
                // the last; each branch picks one drawable for videos and one for photos.
                holder.binding.iconBottom.setImageResource(this.videoMode ? 2131166767 : 2131166741);
            } else if (width < height) {
                holder.binding.iconBottom.setImageResource(this.videoMode ? 2131166769 : 2131166743);
            } else {
                holder.binding.iconBottom.setImageResource(this.videoMode ? 2131166768 : 2131166742);
            }

            ToolItemBinding itemBinding = holder.binding;
            if (this.videoMode) {
                final var durationUs = info.durationUs;
                // Dividing by 1E6 and rounding gives whole seconds, so 12,600,000 becomes 13
                // before formatting.
                itemBinding.titleText.setText(TimeFormatUtils.formatTimecode(Math.round(durationUs / 1E6f), false));
            } else {
                // The text is cleared explicitly because cell views are recycled between
                // positions.
                itemBinding.titleText.setText("");
            }

            holder.itemView.setOnClickListener(new ItemClickHandler(this, 3, info, holder));
            // A long press forwards to the top icon's click through LongClickDelegate kind 0.
            holder.itemView.setOnLongClickListener(new LongClickDelegate(holder, 0));
            // The position and file are captured at bind time for the top icon's handler.
            holder.binding.iconTop.setOnClickListener(new AdapterClickListener(this, position, 7, file));
            // The play icon shows on videos only, as on the device tab.
            holder.binding.iconStart.setVisibility(info.isPhoto ? View.GONE : View.VISIBLE);
            holder.binding.iconStart.setOnClickListener(new DispatchingClickListener(4, this, info));
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Does nothing itself; RecyclerView binds through the payload overload above, whose super
        // call is what reaches this method.
        GridItemViewHolder holder = (GridItemViewHolder) viewHolder;
    }
}
