/*
 * RecyclerView holder that keeps the LabelItemBinding2 whose root view it wraps, so binders can
 * reach its child views.
 */
package app.sticker.listeners;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.LabelItemBinding2;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public final LabelItemBinding2 binding;

    public ItemViewHolder(LabelItemBinding2 binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
