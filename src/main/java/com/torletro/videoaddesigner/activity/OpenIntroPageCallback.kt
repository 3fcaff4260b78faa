/*
 * Reacts to intro page changes by fading the lets-go button in over 300 ms on the last page and
 * out over 200 ms otherwise. It then enables only the indicator dot at the selected position.
 */
package com.torletro.videoaddesigner.activity

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.viewpager2.widget.ViewPager2

class OpenIntroPageCallback(val activity: OpenIntroActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        with(activity) {
            val tag = position == pages.size - 1

            // When the page is not the last one and the button is already invisible, no fade-out
            // runs, so moving between earlier pages does not replay it. PageAnimationListener
            // receives the same last-page flag.
            if (tag || binding.letsGoButton.visibility != View.INVISIBLE) {
                val animation: Animation = if (tag) AlphaAnimation(0f, 1f) else AlphaAnimation(1f, 0f)
                animation.run {
                    setAnimationListener(PageAnimationListener(tag, activity))
                    duration = (if (tag) 300 else 200).toLong()
                    binding.letsGoButton.startAnimation(this)
                }
            }

            // highlight active tab
            repeat(pages.size) { binding.pageIndicator.getChildAt(it).isEnabled = it == position }
        }
    }
}
