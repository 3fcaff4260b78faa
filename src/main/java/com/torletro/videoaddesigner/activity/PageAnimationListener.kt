package com.torletro.videoaddesigner.activity

import android.view.View
import android.view.animation.Animation

/**
 * Sets the intro's label visible when its fade-in starts (last page) and invisible when its
 * fade-out ends.
 */
class PageAnimationListener(val show: Boolean, val activity: OpenIntroActivity) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        if (show) activity.binding.letsGoButton.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {
        if (!show) activity.binding.letsGoButton.visibility = View.INVISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
