/*
 * Copies a ValueAnimator's current value into a progress widget on every frame: type 0 feeds a
 * Float to a BorderProgressView, and any other type feeds an Int to a ProgressBar.
 */
package com.torletro.videoaddesigner.ui.widget

import android.animation.ValueAnimator
import android.view.View
import android.widget.ProgressBar

class AnimatorUpdateHandler(
        private val type: Int,
        private val target: View
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (type) {
            0 -> {
                (target as BorderProgressView).apply {
                    // The value type must match the branch, because a wrong animator or target
                    // makes these casts throw ClassCastException.
                    progress = animator.animatedValue as Float
                    invalidate()
                }
            }
            else -> {
                (target as ProgressBar).progress = animator.animatedValue as Int
            }
        }
    }
}
