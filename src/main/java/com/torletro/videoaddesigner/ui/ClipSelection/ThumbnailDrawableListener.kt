/*
 * Glide listener for video thumbnails that puts the loaded drawable into the holder's iconExtra
 * and hides the iconEnd placeholder.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

public class ThumbnailDrawableListener(val holder: ClipSelectionCallback.ClipViewHolder) : RequestListener<Drawable> {
    /**
     * Returning false leaves the failure to Glide's usual handling, and the placeholder stays
     * visible.
     */
    public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        return false
    }

    public override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        holder.binding.iconExtra.setImageDrawable(resource)
        holder.binding.iconEnd.setVisibility(View.INVISIBLE)
        // Returning true tells Glide the image is already set, so it doesn't set it on the target
        // again.
        return true
    }
}
