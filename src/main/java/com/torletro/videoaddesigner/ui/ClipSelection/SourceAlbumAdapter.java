package com.torletro.videoaddesigner.ui.ClipSelection;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.databinding.ItemViewMusicCategoryBinding;

import app.binding.ItemCardBinding;

import java.util.List;

import app.zenrofen.MediaSourceViewModel;

/**
 * The album list of the media picker: the view model's album names, one of them selected. The
 * downloaded and all albums show their labels, any other album its name. A tap selects the row
 * and tells the callback.
 */
public class SourceAlbumAdapter extends RecyclerView.Adapter<SourceAlbumAdapter.AlbumViewHolder> {

    /** Told when an album is chosen; animate asks for the panel animation. */
    public interface AlbumSelectCallback {
        void selectedAlbum(int index, boolean animate);
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        public final ItemViewMusicCategoryBinding binding;

        public AlbumViewHolder(ItemViewMusicCategoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * A card row (title, subtitle and their content box); its subtitle is fitted to the width the
     * title leaves (CreditTaskRunnable kind 8).
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ItemCardBinding binding;

        public ItemViewHolder(ItemCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public final MediaSourceViewModel viewModel;
    public final AlbumSelectCallback callback;
    /** The chosen row; -1 when none is. */
    public int selectedPosition = -1;

    public SourceAlbumAdapter(MediaSourceViewModel viewModel, AlbumSelectCallback callback) {
        this.viewModel = viewModel;
        this.callback = callback;
    }

    /** The album names shown; until the picker sets them, the view model's. */
    public List<String> names;

    private List<String> albumNames() {
        return names != null ? names : viewModel.getAlbumNames().getValue();
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder(ItemViewMusicCategoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        String name = albumNames().get(position);
        if (MediaSourceViewModel.ALBUM_DOWNLOADED.equals(name)) {
            holder.binding.categoryName.setText(R.string.source_panel_download);
        } else if (MediaSourceViewModel.ALBUM_ALL.equals(name)) {
            holder.binding.categoryName.setText(R.string.source_panel_all);
        } else {
            holder.binding.categoryName.setText(name);
        }
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getBindingAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            selectedPosition = index;
            notifyDataSetChanged();
            callback.selectedAlbum(index, true);
        });
    }

    @Override
    public int getItemCount() {
        List<String> names = albumNames();
        return names == null ? 0 : names.size();
    }
}
