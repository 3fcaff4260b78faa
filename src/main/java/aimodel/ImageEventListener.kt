package aimodel

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

class ImageEventListener(
    private val fragment: ObjectRemovalFragment,
) : SubsamplingScaleImageView.OnImageEventListener {

    override fun onReady() {
        // When the photo's minimum scale exceeds its maximum, raise the maximum scale of
        // both views to it and reset their scale and center.
        val sharedMinScale = fragment.binding.photoView.minScale
        // Both views get the same maximum so their zoom limits match. The reset applies the new
        // limit right away.
        if (fragment.binding.photoView.maxScale < sharedMinScale) {
            fragment.binding.photoView.maxScale = sharedMinScale
            fragment.binding.drawingView.maxScale = sharedMinScale
            fragment.binding.photoView.resetScaleAndCenter()
            fragment.binding.drawingView.resetScaleAndCenter()
        }
    }

    /**
     * Load events and errors cause no action here.
     */
    override fun onImageLoaded() {}

    override fun onPreviewLoadError(e: Exception?) {}

    override fun onImageLoadError(e: Exception?) {}

    override fun onTileLoadError(e: Exception?) {}

    override fun onPreviewReleased() {}
}
