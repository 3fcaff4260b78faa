package app.cutout.task

import android.animation.Animator

/**
 * Posted to a view so an animator is started, or (any other action) cancelled, after the callback
 * that posted it has returned. Action 0 starts it.
 */
class AnimatorStartRunnable(val animator: Animator, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> animator.start()
            else -> animator.cancel()
        }
    }
}
