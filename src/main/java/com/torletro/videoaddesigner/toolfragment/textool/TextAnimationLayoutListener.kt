/*
 * Once the panel has been laid out, computes a slide offset from the panel, bottom bar and root
 * heights and hands it to the fragment.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.view.ViewTreeObserver
import com.torletro.videoaddesigner.activity.VADEditActivity

class TextAnimationLayoutListener(
    private val fragment: TextAnimationToolSubFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first so the offset is set on one layout pass only.
        fragment.binding!!.panel.viewTreeObserver.removeOnGlobalLayoutListener(this)
        run {
            val panelHeight = fragment.binding!!.panel.height.toFloat()
            val bottomBarHeight = (fragment.activity as VADEditActivity).binding.bottomBar.height
            // Example: panel 600, bar 100, root 2000 give 1 - 0.35 = 0.65, capped to 0.55.
            val slideOffset = Math.min(
                1f - (panelHeight + bottomBarHeight) / (fragment.activity as VADEditActivity).binding.root.height,
                0.55f
            )
            fragment.setSlideOffset(slideOffset, true)
        }
    }
}
