/*
 * Recycler view holder for a title binding's root view, with a mutable FontLanguageItem slot.
 */
package viewholder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontLanguageItem;

import app.binding.TitleBinding4;

public class TextStyleViewHolder extends RecyclerView.ViewHolder {
    public final TitleBinding4 binding;
    /**
     * Not set by the constructor; it stays null until the code binding the row assigns the item
     * shown.
     */
    public FontLanguageItem viewModel;

    public TextStyleViewHolder(@NonNull TitleBinding4 binding2) {
        super(binding2.root);
        binding = binding2;
    }
}
