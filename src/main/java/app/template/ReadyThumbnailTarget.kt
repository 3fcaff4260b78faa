/*
 * Receives the animated thumbnail that is loaded after the static one succeeded, and posts it to
 * the adapter's RecyclerView as a mode 1 bind payload.
 */
package app.template

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ReadyThumbnailTarget(
    private val adapter: TemplateAdapter,
    private val holder: TemplateAdapter.TemplateViewHolder,
    private val position: Int
) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        adapter.recyclerView?.post(ThumbnailRunnable(adapter, holder, position, resource, 1))
    }

    /**
     * Nothing needs releasing here because this target keeps no reference to the delivered
     * drawable.
     */
    override fun onLoadCleared(placeholder: Drawable?) { }
}
