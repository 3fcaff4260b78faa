package com.torletro.videoaddesigner.ui.ClipSelection;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torletro.videoaddesigner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.background.FontMappingItem;
import app.background.SourceInfo;
import app.binding.TitleBinding2;
import app.binding.ToolItemBinding;
import app.dialogs.MultiClickListener;

/**
 * The grid of one media source in the picker (SourceCategoryFragment): title rows spanning the
 * grid, the "continue editing" entry, the camera tile, the AI generator tiles and the album's
 * photos and videos. A tap on a media tile adds it (or toggles it in multi-select mode); the
 * preview icon plays it.
 */
public class SourceGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Told when a Google Drive item that is not downloaded yet is tapped. */
    public interface GoogleDriveDownloadListener {
        void onDownloadClick(FontMappingItem driveItem, ToolItemBinding binding, int position);
    }

    /** A title row: the album name, or the "continue editing" caption. */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public final TitleBinding2 binding;

        public TitleViewHolder(@NonNull TitleBinding2 binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_PHOTO = 1;
    private static final int TYPE_VIDEO = 2;

    public final Activity activity;
    public final ClipAdapterCallback callback;
    public final GoogleDriveDownloadListener downloadListener;
    /** Whether the source is shown by album (the album list beside the grid). */
    public final boolean useAlbum;
    public final long maxDuration;
    /** In multi-select mode a tap toggles the item in the selection instead of adding it. */
    public boolean multiSelectMode;
    public Set selectedItems = new HashSet();
    public final ArrayList items = new ArrayList();

    public SourceGridAdapter(Activity activity, ClipAdapterCallback callback, GoogleDriveDownloadListener downloadListener,
                             boolean useAlbum, long maxDuration) {
        this.activity = activity;
        this.callback = callback;
        this.downloadListener = downloadListener;
        this.useAlbum = useAlbum;
        this.maxDuration = maxDuration;
    }

    /** Starts or ends multi-select mode with the items already selected. */
    public void setChecked(boolean startMultipleSelection, Set selection) {
        this.multiSelectMode = startMultipleSelection;
        this.selectedItems = selection != null ? selection : new HashSet();
    }

    /**
     * Replaces the grid's rows, title rows included: the album title row names the album chosen,
     * and another album has another number of rows, whatever updateTitles says.
     */
    public void setItems(ArrayList data, boolean updateTitles) {
        this.items.clear();
        this.items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        SourceInfo info = (SourceInfo) items.get(position);
        if (info.isTitle) {
            return TYPE_TITLE;
        }
        return info.isPhoto ? TYPE_PHOTO : TYPE_VIDEO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new TitleViewHolder(TitleBinding2.inflate(activity.getLayoutInflater()));
        }
        return new GridItemViewHolder(ToolItemBinding.inflate(activity.getLayoutInflater()), viewType == TYPE_VIDEO);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SourceInfo info = (SourceInfo) items.get(position);
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder title = (TitleViewHolder) holder;
            title.binding.nameText.setText(info.title);
            title.binding.nameText.setVisibility(View.VISIBLE);
            title.binding.valueText.setVisibility(View.GONE);
            return;
        }
        GridItemViewHolder item = (GridItemViewHolder) holder;
        ToolItemBinding binding = item.binding;
        binding.iconTop.setVisibility(View.GONE);
        binding.iconStart.setVisibility(View.GONE);
        binding.titleText.setText(null);
        binding.iconExtra.setImageDrawable(null);
        binding.iconEnd.setVisibility(View.VISIBLE);

        if (info.isContinue) {
            // The clip being edited: picking it goes back to editing.
            Glide.with(activity).asBitmap().load(new File(info.path)).listener(new ThumbnailLoadListener(this, info, item)).into(binding.iconExtra);
            binding.getRoot().setOnClickListener(new GridClickListener(this, 1));
            return;
        }
        if (info.cameraItem) {
            binding.iconExtra.setImageResource(R.drawable.icon_photo);
            binding.getRoot().setOnClickListener(new GridClickListener(this, 0));
            return;
        }
        if (info.kind != 0) {
            // An AI generator tile; kind is the string resource of its name.
            binding.titleText.setText(info.kind);
            binding.getRoot().setOnClickListener(new GridItemClickListener(this, info, 0));
            return;
        }

        if (info.isGoogleDriveData && info.getUri() != null && !new File(info.path).exists()) {
            // A Drive item not downloaded yet shows the Drive thumbnail.
            Glide.with(activity).load(info.getUri()).listener(new DrawableLoadListener(this, item)).into(binding.iconExtra);
        } else {
            String thumbnail = info.thumbnail != null ? info.thumbnail : info.path;
            Glide.with(activity).asBitmap().load(thumbnail).listener(new ThumbnailLoadListener(this, info, item)).into(binding.iconExtra);
        }
        if (!info.isPhoto) {
            long seconds = info.durationUs / 1000000L;
            binding.titleText.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
            binding.iconStart.setVisibility(View.VISIBLE);
            binding.iconStart.setOnClickListener(new GridItemClickListener(this, info, 1));
        }
        if (multiSelectMode && selectedItems.contains(info)) {
            binding.iconTop.setVisibility(View.VISIBLE);
        }
        binding.getRoot().setOnClickListener(new MultiClickListener(position, 3, this, info, item));
    }
}
