/*
 * Binds a list of BasicItem entries into icon-and-title rows and reports the tapped entry to the
 * consumer passed in. Each row's view binding is stored as the row view's tag when the row is
 * created and read back at every bind. items is replaced from outside, and assigning it notifies
 * nothing, so whoever assigns it must also notify the adapter.
 */
package com.torletro.videoaddesigner.toolfragment.zennotor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.databinding.ItemViewBasicBinding;
import com.torletro.videoaddesigner.ui.widget.viewholder.BasicItem;
import com.torletro.videoaddesigner.ui.widget.viewholder.BasicItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/** The entries of the music and add panels, each an icon, a title and the "new" badge; a tap goes to onItemClick. */
public class ZennoTorAdapter extends RecyclerView.Adapter<BasicItemViewHolder> {
    private final Consumer<BasicItem> onItemClick;
    public List<BasicItem> items = new ArrayList<>();

    public ZennoTorAdapter(Consumer<BasicItem> onItemClick) {
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public BasicItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewBasicBinding itemBinding = ItemViewBasicBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // onBindViewHolder casts this tag back, so every holder must come from this method.
        itemBinding.getRoot().setTag(itemBinding);
        return new BasicItemViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull BasicItemViewHolder holder, int position) {
        BasicItem item = items.get(position);
        ItemViewBasicBinding itemBinding = (ItemViewBasicBinding) holder.itemView.getTag();
        itemBinding.iconImageView.setImageResource(item.imageRes);
        itemBinding.titleTextView.setText(item.titleRes);
        itemBinding.newBadgeImageView.setVisibility(item.showNewIcon ? View.VISIBLE : View.GONE);
        // Set again on every bind, so a recycled row reports the entry it now shows, not the one
        // it showed before.
        holder.itemView.setOnClickListener(v -> onItemClick.accept(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
