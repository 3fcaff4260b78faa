/*
 * Once the subsampling image is ready, raises the maximum scale of all three zoomable views to the
 * fit scale when it is below it. It then jumps to the fragment's saved scale and center and
 * animates back to the current view. The animation reports to ManualAutoAnimationListener, whose
 * completion starts the cutout result and the guideline steps.
 */
package app.cutout.task

import com.torletro.videoaddesigner.toolfragment.cutouttool.CutoutManualAutoFragment
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import org.apache.commons.lang3.concurrent.DeferredUiActionRunnable

class ManualAutoImageListener(
        val fragment: CutoutManualAutoFragment
) : SubsamplingScaleImageView.OnImageEventListener {
    override fun onReady() {
        val scale = fragment.binding.subsamplingImage.minScale
        // Only subsamplingImage's limits are checked, but all three views get the same maximum and
        // reset so they stay in step.
        if (fragment.binding.subsamplingImage.maxScale < scale) {
            fragment.binding.fullImage.maxScale = scale
            fragment.binding.previewImage.maxScale = scale
            fragment.binding.subsamplingImage.maxScale = scale
            fragment.binding.fullImage.resetScaleAndCenter()
            fragment.binding.previewImage.resetScaleAndCenter()
            fragment.binding.subsamplingImage.resetScaleAndCenter()
        }
        // Jump to the saved position, then animate back to the current one
        val center = fragment.binding.subsamplingImage.center
        val scaleCurrent = fragment.binding.subsamplingImage.scale
        fragment.binding.subsamplingImage.setScaleAndCenter(fragment.savedScale, fragment.savedCenter)
        val builder = fragment.binding.subsamplingImage.animateScaleAndCenter(scaleCurrent, center)
        val listener = ManualAutoAnimationListener(fragment)
        // When the builder is null, nothing is posted and ManualAutoAnimationListener is never
        // called, so the result and guideline steps do not run.
        if (builder != null) {
            builder.withOnAnimationEventListener(listener)
            fragment.binding.root.post(DeferredUiActionRunnable(builder, 5))
        }
    }

    override fun onImageLoaded() {}
    override fun onPreviewLoadError(e: Exception) {}
    override fun onImageLoadError(e: Exception) {}
    override fun onTileLoadError(e: Exception) {}
    override fun onPreviewReleased() {}
}
