/*
 * Receives a loaded thumbnail and posts an AdapterTask, carrying the row position, the view holder
 * and the drawable, to the adapter's RecyclerView.
 */
package com.torletro.videoaddesigner.shareable

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.CustomTarget
import app.shareable.AdapterTask

class ThumbnailTarget(
    val adapter: ShareableTemplateAdapter,
    val viewHolder: ShareableTemplateAdapter.TemplateViewHolder,
    val position: Int
) : CustomTarget<Drawable>() {

    /**
     * The target keeps no reference to the drawable, so clearing has nothing to release.
     */
    override fun onLoadCleared(drawable: Drawable?) {
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val circularDrawable = resource

        // Hand the drawable to the adapter's view so it is applied on that view's thread
        val view = adapter.recyclerView
        // If the adapter has no RecyclerView, the drawable is dropped.
        if (view != null) {
            view.post(AdapterTask(position, 0, adapter, viewHolder, circularDrawable))
        }
    }
}
