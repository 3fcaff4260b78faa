/*
 * When an animation ends, hides the layout and registers a SelfRemovingLayoutListener on it. Start
 * and repeat events are ignored.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.view.View
import android.view.animation.Animation
import androidx.constraintlayout.widget.ConstraintLayout

internal class HideOnAnimationEndListener(private val layout: ConstraintLayout) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation) {
        layout.run {
            // The listener is added before visibility becomes GONE, so the layout pass caused by
            // hiding finds it registered.
            viewTreeObserver.addOnGlobalLayoutListener(SelfRemovingLayoutListener(this))
            visibility = View.GONE
        }
    }

    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationRepeat(animation: Animation) {}
}
