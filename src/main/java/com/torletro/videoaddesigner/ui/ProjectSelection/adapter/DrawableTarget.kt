package com.torletro.videoaddesigner.ui.ProjectSelection.adapter

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.torletro.videoaddesigner.App
import app.template.DecodeCompleteRunnable

/**
 * Glide CustomTarget that hands decoded drawables to a [DecodeTaskRunnable]
 * via [DecodeCompleteRunnable] on the main thread.
 *
 * @param task The [DecodeTaskRunnable] that initiated this decode operation.
 */
class DrawableTarget(
    private val task: DecodeTaskRunnable
) : CustomTarget<Drawable>() {
    /**
     * Posted to the main thread regardless of the calling thread; 1 is passed to
     * DecodeCompleteRunnable as given.
     */
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // Deliver the drawable on the main thread
        App.runOnMainThread(DecodeCompleteRunnable(task, resource, 1))
    }

    /**
     * No reference to the drawable is kept here, so there is nothing to drop on clear.
     */
    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
