/*
 * RecyclerView holder that keeps the InfoRowBinding whose root view it wraps.
 */
package app.preview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.InfoRowBinding;

public class FooterViewHolder extends RecyclerView.ViewHolder {

    public final InfoRowBinding binding;

    public FooterViewHolder(@NonNull InfoRowBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
