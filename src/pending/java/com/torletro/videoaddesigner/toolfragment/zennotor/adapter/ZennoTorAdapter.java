package com.torletro.videoaddesigner.toolfragment.zennotor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.databinding.ItemViewBasicBinding;
import com.torletro.videoaddesigner.toolfragment.zennotor.ZennoTorFragment;
import com.torletro.videoaddesigner.ui.widget.viewholder.BasicItem;
import com.torletro.videoaddesigner.ui.widget.viewholder.BasicItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/** The music panel's entries, each an icon and a title; a tap goes to the fragment. */
public class ZennoTorAdapter extends RecyclerView.Adapter<BasicItemViewHolder> {
    private final ZennoTorFragment fragment;
    public List<BasicItem> items = new ArrayList<>();

    public ZennoTorAdapter(ZennoTorFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public BasicItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewBasicBinding itemBinding = ItemViewBasicBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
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
        holder.itemView.setOnClickListener(v -> fragment.onItemClicked(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
