/*
 * Glide listener for video thumbnails: on success it puts the drawable into the row's iconExtra
 * itself and hides the iconEnd placeholder.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ClipDrawableListener(val holder: StockClipAdapter.ClipViewHolder) :
    RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide handle the failure on the target, and iconEnd stays visible.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        holder.binding.apply {
            iconExtra.setImageDrawable(resource)
            iconEnd.visibility = View.INVISIBLE
        }
        // Returning true tells Glide the result is handled, so Glide does not set the drawable on
        // the target again.
        return true
    }
}
