/*
 * Finds where the image is drawn inside the ImageView from its matrix scale, assuming the spare
 * space is split evenly on both sides. It then places the button so it overlaps the top-right
 * corner of that drawn image.
 */
package app.alderix.result

import android.graphics.Matrix
import android.view.View
import android.view.ViewTreeObserver
import com.torletro.videoaddesigner.alderix.DescriptionFragment

/**
 * Positions the replace icon over the top-end corner of the imported image
 * once the image is laid out.
 */
class ReplaceIconPositioner(
    private val fragment: DescriptionFragment,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        fragment.binding.sceneInfo.uploadRow.actionButton.apply {
            val imageView = fragment.binding.sceneInfo.uploadRow.previewImage
            // Without a drawable, the button keeps its current position and visibility.
            val drawable = imageView.drawable ?: return
            val values = FloatArray(9)
            imageView.imageMatrix.getValues(values)
            val scaleX = values[Matrix.MSCALE_X]
            val scaleY = values[Matrix.MSCALE_Y]

            val actualWidth = drawable.intrinsicWidth * scaleX
            val actualHeight = drawable.intrinsicHeight * scaleY
            val scaleBoth = 2f
            val horizontallyMissingSpace = imageView.width - actualWidth
            val verticallyMissingSpace = imageView.height - actualHeight

            // For example, a 400 px view showing a 300 px image leaves 100 px spare, 50 per side,
            // so the image's right edge is at x + 350.
            x = imageView.x + imageView.width - horizontallyMissingSpace / scaleBoth - this.width * 0.66f
            y = imageView.y + verticallyMissingSpace / scaleBoth - this.width * 0.33f
            visibility = View.VISIBLE
        }
    }
}
