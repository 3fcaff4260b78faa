package com.torletro.videoaddesigner.ui.widget.viewholder;

import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.databinding.ItemViewBasicBinding;

/**
 * View holder of the item_view_basic row (icon, title and "new" badge) that tool lists share.
 */
public class BasicItemViewHolder extends RecyclerView.ViewHolder {

    public BasicItemViewHolder(ItemViewBasicBinding binding) {
        super(binding.getRoot());
    }
}
