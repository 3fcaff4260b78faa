/*
 * Chains a second Glide load after a card's static thumbnail settles. Whether that load succeeds
 * or fails, it fetches the animated thumbnail at cacheKey. The second load goes into a
 * ReadyThumbnailTarget or a FailedThumbnailTarget, which later rebinds the card through
 * ThumbnailRunnable. Each target is recorded in the adapter's requestsByKey under the template's
 * guid so the adapter can clear it on recycle or detach.
 */
package app.template

import android.graphics.drawable.Drawable
import app.shareable.ShareableTemplateInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R

class ThumbnailRequestListener(
    private val cacheKey: String,
    private val adapter: TemplateAdapter,
    private val shareableInfo: ShareableTemplateInfo,
    private val holder: TemplateAdapter.TemplateViewHolder,
    private val position: Int
) : RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // The static drawable that just loaded serves as the placeholder. dontAnimate avoids a
        // crossfade while the animated version replaces it.
        val thumbnail = Glide
            .with(App.instance.applicationContext)
            .load(cacheKey)
            .placeholder(resource)
            .dontAnimate()
        val target1 = ReadyThumbnailTarget(adapter, holder, position)
        thumbnail.into(target1)
        // Recording the target lets onViewRecycled and onDetachedFromRecyclerView cancel this
        // load.
        adapter.requestsByKey[shareableInfo.guid] = target1
        // Returning false lets Glide still put the static image into the ImageView.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // The failure path still tries the animated URL, using the generic image as its
        // placeholder.
        val thumbnail = Glide
            .with(App.instance.applicationContext)
            .load(cacheKey)
            .placeholder(R.drawable.ic_image_black_24dp)
            .dontAnimate()
        val target1 = FailedThumbnailTarget(adapter, holder, position)
        thumbnail.into(target1)
        adapter.requestsByKey[shareableInfo.guid] = target1
        // Returning false leaves failure handling on the original target to Glide.
        return false
    }
}
