/*
 * Drives a ConstraintLayout's height from an integer ValueAnimator, writing each animated frame's
 * value as the layout height.
 */
package renrozo

import android.animation.ValueAnimator
import androidx.constraintlayout.widget.ConstraintLayout

class HeightAnimatorListener(private val layout: ConstraintLayout,
                             private val mode: Int,
                             ) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                val value = animation.animatedValue as Int
                layout.layoutParams.height = value
                // Assigning the params back goes through setLayoutParams, which requests a new
                // layout; changing the height field alone would not re-measure the view.
                layout.layoutParams = layout.layoutParams
            }
            else -> {
                val value = animation.animatedValue as Int
                layout.layoutParams.height = value
                layout.layoutParams = layout.layoutParams
            }
        }
    }
}
