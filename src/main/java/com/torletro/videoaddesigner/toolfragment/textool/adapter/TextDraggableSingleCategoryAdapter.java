/*
 * Builds each cell in code: a frame holding a full-width thumbnail and a play icon pinned to the
 * bottom-right corner. The frame and the icon carry separate click listeners, so a tap on the icon
 * goes to onItemPlay instead of onItemAddOrDownload. items is a final public list that can only be
 * changed in place, and the adapter sends no change notifications of its own. Whoever changes
 * items must therefore notify the adapter.
 */
package com.torletro.videoaddesigner.toolfragment.textool.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.background.VideoTemplate;

/**
 * One category page of the text panel: a grid of text templates. A tap on a template adds it
 * (downloading it first when needed); a tap on its play mark previews it.
 */
public class TextDraggableSingleCategoryAdapter extends RecyclerView.Adapter<TextDraggableSingleCategoryAdapter.ItemViewHolder> {

    /** position is the template's position in this page. */
    public interface ItemTouchListener {
        /**
         * The adapter passes itself along with the position, so a listener shared by several pages
         * can tell which page's items the position indexes.
         */
        void onItemAddOrDownload(TextDraggableSingleCategoryAdapter adapter, int position, VideoTemplate item);

        void onItemPlay(TextDraggableSingleCategoryAdapter adapter, int position, VideoTemplate item);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final ImageView playButton;

        public ItemViewHolder(FrameLayout root, ImageView thumbnail, ImageView playButton) {
            super(root);
            this.thumbnail = thumbnail;
            this.playButton = playButton;
        }
    }

    public final ArrayList<VideoTemplate> items = new ArrayList<>();
    public ItemTouchListener itemTouchListener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout root = new FrameLayout(parent.getContext());
        // The root fills the row width and wraps its height, so each cell's height follows its
        // thumbnail. setAdjustViewBounds lets the image view take the loaded picture's aspect
        // ratio.
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView thumbnail = new ImageView(parent.getContext());
        thumbnail.setAdjustViewBounds(true);
        root.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView playButton = new ImageView(parent.getContext());
        playButton.setImageResource(android.R.drawable.ic_media_play);
        root.addView(playButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        ItemViewHolder holder = new ItemViewHolder(root, thumbnail, playButton);
        root.setOnClickListener(v -> {
            // The position is read at tap time because the holder is rebound to other rows. A tap
            // is dropped while the row has no position or when no listener is set.
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION && itemTouchListener != null) {
                itemTouchListener.onItemAddOrDownload(this, position, items.get(position));
            }
        });
        playButton.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION && itemTouchListener != null) {
                itemTouchListener.onItemPlay(this, position, items.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Glide's into cancels any earlier request on the same view, so a reused cell does not
        // receive a late thumbnail from the row it showed before.
        Glide.with(holder.thumbnail).load(items.get(position).getThumbnailPath()).into(holder.thumbnail);
    }
}
