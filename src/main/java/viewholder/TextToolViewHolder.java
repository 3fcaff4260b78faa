/*
 * Recycler view holder built on a progress item binding's root view, plus a FontItem field.
 */
package viewholder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;

import app.binding.ProgressItemBinding;

public class TextToolViewHolder extends RecyclerView.ViewHolder {
    public final ProgressItemBinding binding;
    /**
     * Left null by the constructor; whoever binds the row stores the shown font here.
     */
    public FontItem viewModel;

    public TextToolViewHolder(@NonNull ProgressItemBinding binding2) {
        super(binding2.getRoot());
        binding = binding2;
    }
}
