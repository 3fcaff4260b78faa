package com.torletro.videoaddesigner.toolfragment.textool.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.databinding.ItemViewFontBinding;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontEntry;

import java.io.File;

public class FontItemViewHolder extends RecyclerView.ViewHolder {
    private FontEntry fontEntry;
    private ItemViewFontBinding binding;

    public FontItemViewHolder(@NonNull ItemViewFontBinding itemViewFontBinding) {
        super(itemViewFontBinding.getRoot());
        this.binding = itemViewFontBinding;

    }

    public void bindFontEntry(FontEntry fontEntry) {
        this.fontEntry = fontEntry;
        binding.materialTextItemText.setText(this.fontEntry.name);
        // The typeface is skipped when it is null. It is also skipped when the font file is
        // missing and a drawable is set, in which case the text keeps its current typeface and
        // visibility.
        if (this.fontEntry.typeface == null ||
                !new File(this.fontEntry.path).exists() && this.fontEntry.mFontDrawable != 0) {
            return;
        }
        binding.materialTextItemText.setTypeface(this.fontEntry.typeface);
        binding.materialTextItemText.setVisibility(View.VISIBLE);
    }
}
