/*
 * Glide listener for a category thumbnail: on success it hides the row's progress bar and sets the
 * drawable on the image view itself.
 */
package com.torletro.videoaddesigner.ui.MusicSelection;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class CategoryImageLoadListener implements RequestListener<Drawable> {
    public final MusicCategoryAdapter.CategoryViewHolder holder;

    public CategoryImageLoadListener(MusicCategoryAdapter adapter, MusicCategoryAdapter.CategoryViewHolder viewHolder) {
        // Only the view holder is kept; the adapter argument is not stored.
        holder = viewHolder;
    }

    @Override
    public boolean onLoadFailed(final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
        // Returning false leaves failure handling to Glide, and the progress bar stays visible.
        return false;
    }

    @Override
    public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
        // hide the progress bar
        holder.binding.progressBar.setVisibility(View.GONE);
        holder.binding.categoryImage.setImageDrawable(resource);
        // Returning true tells Glide the resource was handled, so Glide does not also set it on
        // its target.
        return true;
    }
}
