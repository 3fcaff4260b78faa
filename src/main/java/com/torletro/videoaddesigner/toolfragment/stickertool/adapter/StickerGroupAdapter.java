/*
 * A RecyclerView adapter that shows one title for each entry of an insertion-ordered map of group
 * key to title. It marks the row at selectedPosition through the holder's updateSelection. Each
 * bound row gets a TypedClickListener built from code 14, this adapter and the holder.
 */
package com.torletro.videoaddesigner.toolfragment.stickertool.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.CreditTitleBinding;
import app.adapter.click.TypedClickListener;
import app.sticker.listeners.GroupSelectionListener;
import app.sticker.listeners.SelectableViewHolder;

import java.util.LinkedHashMap;

public class StickerGroupAdapter extends RecyclerView.Adapter {
    public GroupSelectionListener itemListener;
    /**
     * Insertion order fixes each group's position, and values are the titles that are shown.
     */
    public LinkedHashMap groups = new LinkedHashMap<>();
    /**
     * -1 leaves every row unselected.
     */
    public int selectedPosition = -1;

    public interface ItemListener {
        void onGroupSelected(String str, String str2, int i);
    }

    @Override
    public final int getItemCount() {
        return this.groups.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SelectableViewHolder(CreditTitleBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        boolean selected = false;
        if (this.selectedPosition == i) {
            selected = true;
        }
        SelectableViewHolder selectableViewHolder = (SelectableViewHolder) viewHolder;
        // The position selects a key by keySet order, and the key then fetches the title.
        String groupKey = this.groups.keySet().toArray()[i].toString();
        String groupTitle = (String) this.groups.get(groupKey);
        selectableViewHolder.binding.titleText.setText(groupTitle);
        // Every bind calls updateSelection with true or false, so a recycled holder never keeps an
        // older selection state.
        selectableViewHolder.updateSelection(selected);
        // The listener is replaced on each bind so that it captures the holder currently at this
        // position.
        selectableViewHolder.itemView.setOnClickListener(new TypedClickListener(14, this, selectableViewHolder));
    }
}
