/*
 * Shows a picture in one result row of the AI image detail list, as a Glide target. When the load
 * fails, it decodes the file at path itself instead. showBitmap handles both cases: it hides the
 * row's progress bar and switches which row views are visible. When resultVisible is set, the
 * picture is first redrawn at holder.scale over a white fill, and what FastBlur.blur returns with
 * holder.radius is what goes into the cover.
 */
package com.torletro.videoaddesigner.aiImage.adapter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.background.BitmapUtils2
import app.blur.FastBlur

class AIImageTarget(
    val path: String,
    val holder: AIImageDetailResultAdapter.ResultHolder,
    val resultVisible: Boolean
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(
        bitmap: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        showBitmap(bitmap)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

    /**
     * The fallback decodes the file sampled down to the row's current width and height. If
     * decodeSampled yields null, showBitmap is never called, so the progress bar and the other row
     * views stay as they were.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        val sampledBitmap = BitmapUtils2.decodeSampled(
            filePath = path,
            width = holder.itemView.width,
            height = holder.itemView.height,
            config = Bitmap.Config.ARGB_8888)

        sampledBitmap?.let {
            showBitmap(it)
        }
    }

    fun showBitmap(bitmap: Bitmap) {
        with(holder.binding) {
            progressBar.visibility = View.INVISIBLE
            titleText.visibility = View.VISIBLE
            coverImage.visibility = View.VISIBLE
            // contentLayout and divider always take opposite visibilities, so exactly one of them
            // shows for a given resultVisible.
            contentLayout.visibility = if (resultVisible) View.VISIBLE else View.INVISIBLE
            divider.visibility = if (resultVisible) View.INVISIBLE else View.VISIBLE

            // When the result is shown, the cover is scaled onto a white background and blurred
            val newBitmap = if (resultVisible) {
                // For example, a 400×300 bitmap with scale 0.5 becomes 200×150. toInt truncates,
                // so 0.33 × 400 gives 132, not 132.0 rounded up.
                val newWidth = (bitmap.width * holder.scale).toInt()
                val newHeight = (bitmap.height * holder.scale).toInt()

                val newBitmap = Bitmap.createBitmap(
                    newWidth,
                    newHeight,
                    bitmap.config ?: Bitmap.Config.ARGB_8888)

                val canvas = Canvas(newBitmap)
                val rect1 = Rect(0, 0, bitmap.width, bitmap.height)
                val rect2 = Rect(0, 0, newWidth, newHeight)
                // The white fill goes down before drawing, so any transparent pixels in the source
                // end up over white rather than transparent black before the blur.
                canvas.drawColor(Color.WHITE)
                canvas.drawBitmap(bitmap, rect1, rect2, null)

                FastBlur.blur(holder.radius, newBitmap)

            } else {
                bitmap
            }
            coverImage.setImageBitmap(newBitmap)
        }
    }
}
