/*
 * Implements every animator callback as a no-op, for callers that must supply an
 * Animator.AnimatorListener but react to no event.
 */
package app.britevan.listeners

import android.animation.Animator

class EmptyAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) {}

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}

    override fun onAnimationStart(animator: Animator) {}
}
