/*
 * Wraps a decoded drawable as a Glide resource so that animated images play while the resource is
 * in use and stop when it is recycled.
 */
package app.animatedimage

import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.resource.drawable.DrawableResource

class AnimatedDrawableResource(drawable: Drawable, private val size: Int) : DrawableResource<Drawable>(drawable) {
    override fun getResourceClass() = Drawable::class.java

    override fun getSize(): Int = size

    /**
     * Only an AnimatedImageDrawable is started; any other drawable is left as it is.
     */
    override fun initialize() {
        (drawable as? AnimatedImageDrawable)?.start()
    }

    override fun recycle() {
        (drawable as? AnimatedImageDrawable)?.stop()
    }
}
