/*
 * Glide request listener for a favorite cell's thumbnail. On success it puts the drawable into the
 * holder's iconExtra itself, hides iconEnd, and returns true so Glide does not also set the image
 * on its target. On failure it returns false, leaving Glide's own handling in place, and iconEnd
 * stays visible.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class FavoriteThumbnailLoadListener implements RequestListener {
    public final GridItemViewHolder holder;

    public FavoriteThumbnailLoadListener(FavoriteClipAdapter adapter, GridItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        GridItemViewHolder holder = this.holder;
        holder.binding.iconExtra.setImageDrawable(drawable);
        holder.binding.iconEnd.setVisibility(View.INVISIBLE);
        return true;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }
}
