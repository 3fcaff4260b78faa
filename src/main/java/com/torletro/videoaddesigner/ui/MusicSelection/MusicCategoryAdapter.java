package com.torletro.videoaddesigner.ui.MusicSelection;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.databinding.ItemViewMusicCategoryBinding;

import java.util.ArrayList;
import java.util.List;

import app.fetch2.LocalMusicViewModel;
import app.zenrofen.MediaSourceViewModel;
import com.torletro.videoaddesigner.R;

/**
 * A list of music categories (genres, moods, tempos, themes or albums), one of them selected. A
 * tap selects a row and tells the callback. With a LocalMusicViewModel the rows are its sorted albums;
 * otherwise they are the names given with setCategoryName.
 */
public class MusicCategoryAdapter extends RecyclerView.Adapter<MusicCategoryAdapter.CategoryViewHolder> {

    /** Told when a category is chosen. */
    public interface CategorySelectCallback {
        void selectedCategory(boolean isChecked);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final ItemViewMusicCategoryBinding binding;

        public CategoryViewHolder(ItemViewMusicCategoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public final CategorySelectCallback callback;
    public final LocalMusicViewModel viewModel;
    /** The chosen row; -1 when none is. */
    public int selectedPosition;
    /** In showcase mode the list only shows the categories; a stored choice is not marked. */
    public boolean showcaseMode;
    private List<String> categoryNames = new ArrayList<>();

    public MusicCategoryAdapter(CategorySelectCallback callback, LocalMusicViewModel viewModel) {
        this.callback = callback;
        this.viewModel = viewModel;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setCategoryName(List<String> names) {
        this.categoryNames = names == null ? new ArrayList<>() : names;
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private List<String> names() {
        if (viewModel != null) {
            final Object albums = viewModel.getSortedAlbums().getValue();
            if (albums instanceof List) {
                return (List<String>) albums;
            }
        }
        return categoryNames;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder(ItemViewMusicCategoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        final String name = names().get(position);
        if (MediaSourceViewModel.ALBUM_DOWNLOADED.equals(name)) {
            holder.binding.categoryName.setText(R.string.source_panel_download);
        } else {
            holder.binding.categoryName.setText(name);
        }
        holder.itemView.setSelected(!showcaseMode && position == selectedPosition);
        holder.itemView.setOnClickListener(new ActionClickListener(0, this, holder));
    }

    @Override
    public int getItemCount() {
        return names().size();
    }
}
