/*
 * Hides the prompt fragment's middle panel once the animation this listener is attached to
 * finishes, taking it out of layout.
 */
package app.dialogs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.torletro.videoaddesigner.quaverio.fragment.QuaveRioMyPromptFragment

class PromptAnimationEndListener(private val fragment: QuaveRioMyPromptFragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        fragment.binding.middlePanel.visibility = View.GONE
    }
}
