package viewholder

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Puts a loaded result image into its card, unless the card was bound to another image since the
 * load started; the badge that stands in for a missing image is hidden and the overlays shown.
 */
class ResultImageListener(private val imagePath: String, private val holder: ResultViewHolder) : CustomTarget<Bitmap>() {
    init {
        holder.imagePath = imagePath
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        if (holder.imagePath != imagePath) return
        holder.binding.apply {
            avatarImage.setImageBitmap(resource)
            badgeLayout.visibility = View.GONE
            avatarImage.visibility = View.VISIBLE
            titleText.visibility = View.VISIBLE
            actionLayout.visibility = View.VISIBLE
            dividerView.visibility = View.VISIBLE
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
