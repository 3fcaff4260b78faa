/*
 * Fills the footer with six equal-width, blurred, center-cropped image views. Each shows the
 * activity's output image if one is set, otherwise the video's first sync frame. It is called on
 * the main thread because it adds views. Widths come from the footer's measured width, so the
 * footer must already be laid out.
 */
package app.quaverio

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.blur.BlurTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity

class ThumbnailStripLoader(
    private val activity: QuaveRioArtworkPreviewActivity
) {

    fun run() {
        val thumbnail: Any? = activity.metadataRetriever.getFrameAtTime(
            0,
            MediaMetadataRetriever.OPTION_CLOSEST_SYNC
        )

        repeat(6) {
            val imageView = ImageView(activity)
            // A 600 px footer gives 100 px per view; before layout the width is 0.
            val layoutParams = FrameLayout.LayoutParams(
                activity.binding.footer.width / 6,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            Glide.with(activity)
                .asBitmap()
                .load(activity.outputPath ?: thumbnail)
                .transform(BlurTransformation(6) as Transformation<Bitmap>)
                .into(imageView)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.layoutParams = layoutParams
            activity.binding.footer.addView(imageView)
        }
    }
}
