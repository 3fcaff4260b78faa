/*
 * Glide request listener for one grid cell. When a drawable arrives it is shown in the cell's
 * extra icon and the end icon is hidden. Load failures are left to Glide's default handling.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class DrawableLoadListener implements RequestListener {
    public final GridItemViewHolder holder;

    public DrawableLoadListener(SourceGridAdapter adapter, GridItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // Returning false lets Glide carry on with its normal failure handling, such as an error
        // placeholder on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        holder.binding.iconExtra.setImageDrawable((Drawable) resource);
        holder.binding.iconEnd.setVisibility(View.INVISIBLE);
        // Returning true tells Glide the resource was handled here, so the target is not given the
        // drawable as well.
        return true;
    }
}
