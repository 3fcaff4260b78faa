/*
 * Reacts only to an animation's end, queuing a FragmentTask for the host fragment; start and
 * repeat events do nothing.
 */
package app.telrenor

import android.view.animation.Animation

internal class AnimationEndListener(
    private val host: ElteTiaTemplateFragment,
) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        // Posted to the root layout, so the task runs after this callback has returned.
        host.binding.rootLayout.post(
            FragmentTask(
                host,
                3,
            )
        )
    }
}
