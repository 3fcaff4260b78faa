/*
 * Glide listener for photo thumbnails: on success it puts the bitmap into the row's iconExtra
 * itself and hides the iconEnd placeholder.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ClipBitmapListener(val holder: StockClipAdapter.ClipViewHolder) :
    RequestListener<Bitmap> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide handle the failure on the target, so iconEnd stays visible.
        return false
    }

    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        holder.binding.apply {
            iconExtra.setImageBitmap(resource)
            iconEnd.visibility = View.INVISIBLE
        }
        // Returning true tells Glide the result is handled, so Glide does not set it on the target
        // again.
        return true
    }
}
