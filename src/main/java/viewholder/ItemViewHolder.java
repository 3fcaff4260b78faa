/*
 * List item holder that hands a thumbnail card binding to its base class and also keeps it as
 * binding3 for direct access.
 */
package viewholder;

import androidx.annotation.NonNull;

import app.preview.ListItemViewHolder;

import app.binding.ThumbnailCardBinding;

public class ItemViewHolder extends ListItemViewHolder {
    public final ThumbnailCardBinding binding3;

    public ItemViewHolder(@NonNull ThumbnailCardBinding binding4) {
        super(binding4);
        binding3 = binding4;
    }
}
