/*
 * Row holder for a sticker category list. It writes a category name into the bound text view and
 * switches the row between its selected and unselected looks.
 */
package com.torletro.videoaddesigner.toolfragment.stickertool;

import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.databinding.ItemViewStickerCategoryBinding;

public class StickerCategoryViewHolder extends RecyclerView.ViewHolder {

    private ItemViewStickerCategoryBinding binding;

    public StickerCategoryViewHolder(ItemViewStickerCategoryBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void onBindCategoryName(String categoryName) {
        binding.categoryTextView.setText(categoryName);
    }

    public void setSelected(boolean selected) {
        itemView.setSelected(selected);
        // Selected rows get white text, and unselected rows get the category font color resource,
        // so binding a recycled row with false brings back its normal look.
        int textColor = selected ? Color.WHITE : App.appResources().getColor(R.color.templateCategoryFontColor);
        binding.categoryTextView.setTextColor(textColor);
    }
}
