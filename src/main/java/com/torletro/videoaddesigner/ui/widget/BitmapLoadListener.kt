/*
 * Handles the result of a Glide bitmap load for a preview fragment: a failure shows a message in
 * the fragment's activity, and a success fills the fragment's thumbnail.
 */
package com.torletro.videoaddesigner.ui.widget

import android.graphics.Bitmap
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.background.ActivityWindowHelper

class BitmapLoadListener(val fragment: VideoPreviewFragment) : RequestListener<Bitmap> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>,
        isFirstResource: Boolean
    ): Boolean {
        ActivityWindowHelper.showMessageRes(fragment.activity, 2131756752)
        // Returning true marks the failure as handled, so Glide skips the target's own failure
        // handling.
        return true
    }

    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // This method returns true, so Glide does not set the target itself; this call is what
        // shows the bitmap.
        fragment.binding!!.thumbnail.setImageBitmap(resource)
        return true
    }
}
