package app.cutout.task

import android.animation.ValueAnimator
import android.graphics.Rect
import androidx.constraintlayout.widget.ConstraintLayout
import com.torletro.videoaddesigner.toolfragment.cutouttool.CutoutManualAutoFragment

/**
 * Type 0 expects a Float animator and moves the guidelineBottom guide percent. Any other type
 * expects an Int animator and reveals thumbnailView from the left up to that width.
 */
class CutoutAnimatorUpdateListener(
        val fragment: CutoutManualAutoFragment,
        val type: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            0 -> {
                // This throws ClassCastException if the animator was built with ofInt, and the
                // cast at 209 throws it for ofFloat.
                val guidePercent = animation.animatedValue as Float
                (fragment.binding.guidelineBottom.layoutParams as ConstraintLayout.LayoutParams).apply {
                    this.guidePercent = guidePercent
                }.let {
                    fragment.binding.guidelineBottom.layoutParams = it
                }
            }
            else -> {
                val clipBounds = Rect(
                    0, 0, animation.animatedValue as Int,
                    fragment.binding.thumbnailView.height
                )
                fragment.binding.thumbnailView.clipBounds = clipBounds
            }
        }
    }
}
