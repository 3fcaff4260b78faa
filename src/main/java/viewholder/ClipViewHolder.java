/*
 * Recycler view holder whose item view is the root of a dual-image binding, kept so the adapter
 * can fill its views.
 */
package viewholder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.DualImageBinding;

public class ClipViewHolder extends RecyclerView.ViewHolder {
    public final DualImageBinding binding;

    public ClipViewHolder(@NonNull DualImageBinding binding2) {
        super(binding2.getRoot());
        binding = binding2;
    }
}
