/*
 * Receives the animated thumbnail that is loaded after the static thumbnail failed, and hands it
 * to the adapter as a bind payload tagged mode 0.
 */
package app.template

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class FailedThumbnailTarget(
    private val adapter: TemplateAdapter,
    private val holder: TemplateAdapter.TemplateViewHolder,
    private val position: Int
) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // Posting delays the rebind until the RecyclerView's queue runs it; the drawable is
        // dropped if the adapter is not attached.
        adapter.recyclerView?.post(
            ThumbnailRunnable(adapter, holder, position, resource, 0)
        )
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // do nothing
    }
}
