/*
 * Takes the second preview image requested after a card's thumbnail loaded and posts it, mode 1,
 * to the adapter's RecyclerView for bindWithPayloads; clearing the request leaves the card
 * untouched.
 */
package app.template

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ReadyImageTarget(private val adapter: PopularTemplateAdapter, private val holder: PopularTemplateAdapter.TemplateViewHolder, private val position: Int) : CustomTarget<Drawable>() {
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        adapter.recyclerView?.post(ResourceUpdateRunnable(adapter, holder, position, resource, 1))
    }
}
