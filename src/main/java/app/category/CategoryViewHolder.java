package app.category;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.BadgeCardBinding;

/**
 * One row of the personalized category list: the category name, its thumbnail and the check mark
 * shown while it is selected.
 */
public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    public final BadgeCardBinding binding;

    public CategoryViewHolder(BadgeCardBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
