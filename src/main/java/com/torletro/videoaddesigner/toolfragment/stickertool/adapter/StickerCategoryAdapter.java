/*
 * A RecyclerView adapter that shows one label for each entry of an insertion-ordered map of
 * category key to display name. The row whose position equals selectedPosition gets white text and
 * the selected background, and every other row gets gray text and the normal background. Each
 * bound row receives a TypedClickListener built from code 13, this adapter and the row's holder.
 * getCategoryName turns a position into a display name and falls back to the selected entry.
 */
package com.torletro.videoaddesigner.toolfragment.stickertool.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.LabelItemBinding2;
import app.adapter.click.TypedClickListener;
import app.sticker.listeners.CategorySelectionListener;
import app.sticker.listeners.ItemViewHolder;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;

import java.util.LinkedHashMap;

public class StickerCategoryAdapter extends RecyclerView.Adapter {
    public CategorySelectionListener itemListener;
    /**
     * Insertion order fixes each row's adapter position, and values are the names shown on the
     * labels.
     */
    public LinkedHashMap categories = new LinkedHashMap<>();
    /**
     * -1 means no row is selected, because no adapter position ever equals it.
     */
    public int selectedPosition = -1;

    public interface ItemListener {
        void onCategorySelected(String str, String str2, int i);
    }

    @Override
    public final int getItemCount() {
        return this.categories.size();
    }

    /**
     * Returns "" when the map is empty or selectedPosition is out of range, even if i is valid. An
     * i of 0 or beyond the end falls back to the selected entry: with 5 categories and
     * selectedPosition 2, i=0 and i=7 both return entry 2's name, while i=3 returns entry 3's.
     */
    public final String getCategoryName(int i) {
        if (this.categories.isEmpty() || this.selectedPosition < 0 || this.selectedPosition >= this.categories.size()) {
            return "";
        }
        if (i <= 0 || i >= this.categories.size()) {
            return this.categories.values().toArray()[this.selectedPosition].toString();
        }
        return this.categories.values().toArray()[i].toString();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LabelItemBinding2.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        boolean selected = false;
        if (this.selectedPosition == i) {
            selected = true;
        }
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        // The position is turned into a key through keySet order, and the key is then used to look
        // up the displayed name.
        String categoryKey = this.categories.keySet().toArray()[i].toString();
        String categoryName = (String) this.categories.get(categoryKey);
        itemViewHolder.binding.label.setText(categoryName);
        itemViewHolder.itemView.setSelected(selected);
        LabelItemBinding2 labelItemBinding2 = itemViewHolder.binding;
        // Text colour and background are both chosen by the selection flag, so a row that is
        // rebound after the selection changes is restyled.
        labelItemBinding2.label.setTextColor(selected ? App.appResources().getColor(R.color.sf_white) : App.appResources().getColor(R.color.sf_gray));
        labelItemBinding2.label.setBackground(selected ? App.appResources().getDrawable(R.drawable.item_selected) : App.appResources().getDrawable(R.drawable.item_normal));
        // A fresh listener is attached on every bind so that it refers to the holder now showing
        // this position.
        itemViewHolder.itemView.setOnClickListener(new TypedClickListener(13, this, itemViewHolder));
    }
}
