/*
 * Holds the tool item binding for one grid cell. The end icon is set once, when the holder is
 * created: the add icon for video and the photo icon otherwise.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.R;

import app.binding.ToolItemBinding;

public class GridItemViewHolder extends RecyclerView.ViewHolder {
    public final ToolItemBinding binding;

    public GridItemViewHolder(@NonNull ToolItemBinding binding, boolean isVideo) {
        super(binding.root);
        this.binding = binding;
        binding.iconEnd.setImageResource(isVideo ? R.drawable.icon_add : R.drawable.icon_photo);
    }
}
