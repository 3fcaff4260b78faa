/*
 * Binds a font language row by showing the label string of its language item, and keeps that item
 * so the chosen language can be read back later.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewholder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.databinding.ItemViewFontLanguageBinding;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontLanguageItem;

public class FontLanguageItemViewHolder extends RecyclerView.ViewHolder {
    private FontLanguageItem fontLanguageItem;

    private ItemViewFontLanguageBinding binding;

    public FontLanguageItemViewHolder(@NonNull ItemViewFontLanguageBinding itemViewFontLanguageBinding) {
        super(itemViewFontLanguageBinding.getRoot());
        this.binding = itemViewFontLanguageBinding;
    }

    public void bindFontLanguageItem(FontLanguageItem fontLanguageItem) {
        this.fontLanguageItem = fontLanguageItem;
        binding.titleTextView.setText(fontLanguageItem.labelResId);
    }

    /**
     * Returns the language of the item passed to the most recent bindFontLanguageItem call.
     */
    public FontLanguageItem.FontLanguage getType() {
        return fontLanguageItem.language;
    }
}
