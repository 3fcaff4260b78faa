/*
 * Glide target that puts a loaded bitmap into a PreviewViewHolder's avatar, either as-is or, when
 * scaled is set, as a shrunk, white-backed, blurred copy. A successful load and a failed one both
 * end in showBitmap, and the failure path first decodes the url itself at the item view's size.
 * showBitmap also swaps the progress, container and divider visibility.
 */
package app.ui.sample

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import app.background.BitmapUtils2
import app.blur.FastBlur
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ImageLoadTarget(val url: String, val holder: PreviewViewHolder, val scaled: Boolean) : CustomTarget<Bitmap>() {
    /**
     * The image view lets go of the bitmap here, since Glide may reuse it afterwards; a blurred
     * copy is the target's own and stays.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        if (!scaled) holder.binding.avatar.setImageDrawable(placeholder)
    }

    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        showBitmap(bitmap)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // This fallback decode is sized to the item view; if it yields null, nothing changes and
        // the progress view stays shown.
        val bitmap = BitmapUtils2.decodeSampled(url, holder.itemView.width, holder.itemView.height, Bitmap.Config.ARGB_8888)
        bitmap?.let {
            showBitmap(it)
        }
    }

    fun showBitmap(bitmap: Bitmap) {
        holder.binding.progress.visibility = View.INVISIBLE
        holder.binding.title.visibility = View.VISIBLE
        holder.binding.avatar.visibility = View.VISIBLE
        if (scaled) {
            holder.binding.container.visibility = View.VISIBLE
            holder.binding.divider.visibility = View.INVISIBLE
        } else {
            holder.binding.container.visibility = View.INVISIBLE
            holder.binding.divider.visibility = View.VISIBLE
        }

        val scaledBitmap = if (scaled) {
            // With holder.scale at 0.1, a 1000x800 source becomes a 100x80 bitmap, and the blur
            // then works on that smaller bitmap.
            val tempBitmap = Bitmap.createBitmap((bitmap.width * holder.scale).toInt(), (bitmap.height * holder.scale).toInt(), bitmap.config ?: Bitmap.Config.ARGB_8888)
            val tempCanvas = Canvas(tempBitmap)
            val srcRect = Rect(0, 0, bitmap.width, bitmap.height)
            val dstRect = Rect(0, 0, (bitmap.width * holder.scale).toInt(), (bitmap.height * holder.scale).toInt())

            // White is painted first so that transparent source pixels blur against white rather
            // than against transparent black.
            tempCanvas.drawColor(Color.WHITE)
            tempCanvas.drawBitmap(bitmap, srcRect, dstRect, null)
            FastBlur.blur(holder.radius, tempBitmap)
        } else {
            bitmap
        }

        holder.binding.avatar.setImageBitmap(scaledBitmap)
    }
}
