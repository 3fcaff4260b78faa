/*
 * Reacts to the first thumbnail load of a template row by starting a second load of the same url.
 * That load uses the first image as its placeholder and delivers into a ThumbnailTarget, which the
 * adapter keeps under the template's guid.
 */
package com.torletro.videoaddesigner.shareable

import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.torletro.videoaddesigner.App
import kotlin.jvm.internal.Ref
import app.shareable.ShareableTemplateInfo

class ThumbnailRequestListener(
    val urlRef: Ref.ObjectRef<String?>,
    val adapter: ShareableTemplateAdapter,
    val item: ShareableTemplateInfo,
    val viewHolder: ShareableTemplateAdapter.TemplateViewHolder,
    val position: Int
) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?, model: Any?, target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false leaves failure handling to Glide, so any error drawable set on the
        // request still shows.
        return false
    }

    override fun onResourceReady(
        resource: Drawable, model: Any, target: Target<Drawable>,
        dataSource: DataSource, isFirstResource: Boolean
    ): Boolean {
        val placeholder = resource

        // Reload the url into a ThumbnailTarget and remember that target under the template's guid
        val thumbnailTarget = ThumbnailTarget(adapter, viewHolder, position)
        // The url is read from the ref at this point, so a value assigned after the listener was
        // built is the one loaded.
        Glide.with(App.instance.applicationContext).load(urlRef.element).placeholder(placeholder).dontAnimate()
            .into(thumbnailTarget)
        adapter.requests[item.guid] = thumbnailTarget
        // Returning false lets Glide also put this first image into its own target.
        return false
    }
}
