/*
 * Drives two scan-screen animations from one ValueAnimator listener, with mode choosing the
 * effect. Mode 0 moves the scan guideline to the animated fraction. Any other mode widens the
 * visible clip of the ready image.
 */
package app.cutout.task

import android.animation.ValueAnimator
import android.graphics.Rect
import androidx.constraintlayout.widget.ConstraintLayout
import com.torletro.videoaddesigner.toolfragment.peldetix.CutoutAutoFragment

class CutoutAnimationUpdater(
    val fragment: CutoutAutoFragment,
    val mode: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                val endPosition = animation.animatedValue as Float
                val layoutParams = fragment.binding.scanGuideline.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.guidePercent = endPosition
                fragment.binding.scanGuideline.layoutParams = layoutParams
            }
            else -> {
                val value = animation.animatedValue as Int
                // The clip grows from the left edge at full view height, so a value of 300 shows
                // only the first 300 pixels.
                val rect = Rect(0, 0, value, fragment.binding.scanReadyImageView.height)
                fragment.binding.scanReadyImageView.clipBounds = rect
            }
        }
    }
}
