/*
 * Binds a font list row: it always shows the font's display name, and applies the font's typeface
 * and makes the text visible only when that typeface can be used.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.databinding.ItemViewFontBinding;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem;

import java.io.File;

public class FontItemViewHolder extends RecyclerView.ViewHolder {
    private FontItem fontEntry;
    private ItemViewFontBinding binding;

    public FontItemViewHolder(@NonNull ItemViewFontBinding itemViewFontBinding) {
        super(itemViewFontBinding.getRoot());
        this.binding = itemViewFontBinding;

    }

    public void bindFontEntry(FontItem fontEntry) {
        this.fontEntry = fontEntry;
        binding.materialTextItemText.setText(this.fontEntry.displayName);
        // Because && binds tighter than ||, the typeface is skipped when it is null, or when the
        // font file is missing and mFontDrawable is non-zero. In that case only the name is
        // updated.
        if (this.fontEntry.typeface == null ||
                !new File(this.fontEntry.fontPath).exists() && this.fontEntry.mFontDrawable != 0) {
            return;
        }
        binding.materialTextItemText.setTypeface(this.fontEntry.typeface);
        binding.materialTextItemText.setVisibility(View.VISIBLE);
    }
}
