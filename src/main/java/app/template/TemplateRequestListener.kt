/*
 * Attached to a card's thumbnail request, it starts a second Glide load of the URL in ratioRef
 * whether that load succeeds or fails. It stores the new target under the template's guid in
 * requestTargets so the adapter can clear it.
 */
package app.template

import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import app.shareable.ShareableTemplateInfo
import kotlin.jvm.internal.Ref

// Loads the second preview image into a target whose result is handed back to the adapter as a payload
class TemplateRequestListener(private val ratioRef: Ref.ObjectRef<String?>, private val adapter: PopularTemplateAdapter, private val item: ShareableTemplateInfo, private val holder: PopularTemplateAdapter.TemplateViewHolder, private val position: Int) : RequestListener<Drawable> {
    /**
     * On failure the same second URL is still loaded, without animation; returning false leaves
     * Glide's usual failure handling for the ImageView in place.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        val fallbackRequest = Glide.with(App.instance.applicationContext).load(ratioRef.element).dontAnimate().placeholder(R.drawable.ic_movie_loading)
        val fallbackTarget = FallbackImageTarget(adapter, holder, position)
        fallbackRequest.into(fallbackTarget)
        adapter.requestTargets[item.guid] = fallbackTarget
        return false
    }

    /**
     * The loaded thumbnail becomes the placeholder of the second load; returning false lets Glide
     * still put the thumbnail into the ImageView.
     */
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        val readyRequest = Glide.with(App.instance.applicationContext).load(ratioRef.element).placeholder(resource).dontAnimate()
        val readyTarget = ReadyImageTarget(adapter, holder, position)
        readyRequest.into(readyTarget)
        adapter.requestTargets[item.guid] = readyTarget
        return false
    }
}
