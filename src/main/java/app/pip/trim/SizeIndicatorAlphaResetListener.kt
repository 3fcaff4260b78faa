/*
 * Animator listener that restores the opacity panel's size indicator to full opacity when its
 * animation is cancelled; the other callbacks do nothing.
 */
package app.pip.trim

import android.animation.Animator
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPShadowBorderToolSubFragment

internal class SizeIndicatorAlphaResetListener(
    private val PiPShadowBorderFrag: PiPShadowBorderToolSubFragment
) : Animator.AnimatorListener {
    override fun onAnimationCancel(param: Animator) {
        // Only cancel resets the alpha; a normal end keeps whatever alpha the animation finished
        // at.
        PiPShadowBorderFrag.binding!!.opacityToolContainer.sizeIndicatorCardView.alpha = 1.0f
    }
    override fun onAnimationEnd(param: Animator) {}
    override fun onAnimationRepeat(param: Animator) {}
    override fun onAnimationStart(param: Animator) {}
}
