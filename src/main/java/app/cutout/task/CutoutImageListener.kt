/*
 * Keeps the cutout fragment's two zoomable images from having a maximum scale below their fit
 * scale once the image is ready. When scaleImage's maximum is under its minimum, scaleImage and
 * maskImage both get that minimum as their maximum and are re-centred together.
 */
package app.cutout.task

import com.torletro.videoaddesigner.toolfragment.peldetix.CutoutFragment
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

class CutoutImageListener(val fragment: CutoutFragment) : SubsamplingScaleImageView.OnImageEventListener {
    override fun onReady() {
        val minScale = fragment.binding!!.scaleImage.minScale
        if (fragment.binding!!.scaleImage.maxScale < minScale) {
            fragment.binding!!.scaleImage.maxScale = minScale
            fragment.binding!!.maskImage.maxScale = minScale
            // Both views are reset so the mask stays aligned with the image under it.
            fragment.binding!!.scaleImage.resetScaleAndCenter()
            fragment.binding!!.maskImage.resetScaleAndCenter()
        }
    }

    override fun onImageLoaded() {}

    override fun onPreviewLoadError(e: Exception) {}

    override fun onImageLoadError(e: Exception) {}

    override fun onTileLoadError(e: Exception) {}

    override fun onPreviewReleased() {}
}
