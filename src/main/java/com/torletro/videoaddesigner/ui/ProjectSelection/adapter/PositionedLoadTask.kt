package com.torletro.videoaddesigner.ui.ProjectSelection.adapter

import android.graphics.drawable.Drawable
import app.template.RemoveIndexRunnable
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter

/**
 * Listens to the thumbnail decode of one row of [owner]: the row's position is kept in the owner's
 * pending set while the decode runs and leaves it however the decode ends (a finished decode as
 * mode 0, an error or cancel as mode 1).
 */
class PositionedLoadTask(
    @JvmField val owner: ShareableTemplateAdapter,
    @JvmField val position: Int
) : DecodeTaskRunnable.DecodeListener {

    init {
        owner.pendingPositions.add(position)
    }

    override fun onComplete(drawable: Drawable?) {
        // The drawable goes as a payload, so only the row's image is swapped.
        if (drawable != null) owner.notifyItemChanged(position, drawable)
        App.runOnMainThread(RemoveIndexRunnable(this, position, 0))
    }

    override fun onError(e: Exception?) {
        App.runOnMainThread(RemoveIndexRunnable(this, position, 1))
    }

    override fun onCancel() {
        App.runOnMainThread(RemoveIndexRunnable(this, position, 1))
    }
}
