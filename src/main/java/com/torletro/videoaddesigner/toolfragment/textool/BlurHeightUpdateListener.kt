/*
 * Drives the font panel's height from an animator, resizing the panel container to each animated
 * value and then passing the blurring view to the fragment.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.animation.ValueAnimator

class BlurHeightUpdateListener(private val fragment: FontPanelFragment) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        TextToolInitializer(fragment)
        // Frames can still come after the view is destroyed, so a missing binding ends the update.
        if (fragment._binding == null)
            return

        (valueAnimator.animatedValue as Int).let { height ->
            val layoutParams = fragment.binding.sortPanel.panelContainer.layoutParams
            layoutParams.height = height
            // Assigning the params back makes the container lay out again.
            fragment.binding.sortPanel.panelContainer.layoutParams = layoutParams
            val blurringView = fragment.binding.sortPanel.blurringView
            fragment.postSafely(blurringView)
        }
    }
}
