/*
 * Glide bitmap target that draws into an ItemViewHolder's avatar and sets the visibility of the
 * badge, title, content and divider views. Both success and the failure fallback go through
 * showBitmap. On failure, url is decoded through BitmapUtils2.decodeSampled at the cell's current
 * size instead. The placeholder flag swaps which of the content layout and the divider is visible
 * and shows a gray fill.
 */
package ui.holders

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import app.background.BitmapUtils2
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.CustomTarget

class ImageLoadTarget(val url: String, val holder: ItemViewHolder, val placeholder: Boolean) : CustomTarget<Bitmap>() {

    fun showBitmap(resource: Bitmap?) {
        holder.binding.badgeLayout.visibility = View.INVISIBLE
        holder.binding.badgeIcon.setImageDrawable(null)
        holder.binding.titleText.visibility = View.VISIBLE
        holder.binding.avatarImage.visibility = View.VISIBLE
        // When placeholder is true, the content shows, the divider hides and the avatar is gray;
        // when it is false, the reverse holds and the bitmap is shown.
        holder.binding.contentLayout.visibility = if (placeholder) View.VISIBLE else View.INVISIBLE
        holder.binding.divider.visibility = if (placeholder) View.INVISIBLE else View.VISIBLE
        if (placeholder) {
            holder.binding.avatarImage.setImageResource(android.R.color.darker_gray)
        } else {
            holder.binding.avatarImage.setImageBitmap(resource)
        }
    }

    /**
     * The image view lets go of the bitmap here, since Glide may reuse it afterwards.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        // Placeholder targets never set a Glide bitmap, so they keep their gray fill.
        if (!this.placeholder) holder.binding.avatarImage.setImageDrawable(placeholder)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // Fall back to decoding the image directly at the cell's size.
        val width = holder.itemView.width
        val height = holder.itemView.height
        val bitmap = BitmapUtils2.decodeSampled(url, width, height, Bitmap.Config.ARGB_8888)
        if (bitmap != null) {
            showBitmap(bitmap)
        }
    }

    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        showBitmap(bitmap)
    }
}
