/*
 * Starts follow-up UI work only when an animation ends; the start and repeat events do nothing.
 */
package renrozo

import android.view.animation.Animation

class AnimationEndListener(
    private val fragment: AiZenvinoFragment
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
        // Posting queues the task on the root layout's UI thread, so it runs after this callback
        // returns.
        fragment.binding.rootLayout.post(DeferredUiTask(fragment, 2))
    }

    override fun onAnimationRepeat(animation: Animation) {

    }
}
