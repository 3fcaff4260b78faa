/*
 * Glide listener for a grid thumbnail. When it loads, the bitmap goes into the cell's extra icon
 * and the end icon is hidden. When it fails, the item is flagged isWrong, so a later tap on it
 * shows an error message instead of starting playback.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.background.SourceInfo;

public class ThumbnailLoadListener implements RequestListener {
    public final SourceInfo item;
    public final GridItemViewHolder holder;

    public ThumbnailLoadListener(SourceGridAdapter adapter, SourceInfo item, GridItemViewHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        item.isWrong = true;
        // Returning true consumes the failure, so Glide does not pass it on to the target.
        return true;
    }


    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        holder.binding.iconExtra.setImageBitmap((Bitmap) resource);

        holder.binding.iconEnd.setVisibility(View.INVISIBLE);
        // Returning true means Glide does not also set the bitmap on the target.
        return true;
    }
}
