/*
 * Resets a callout card's opacity when an animator it listens to is cancelled; the start, end and
 * repeat callbacks are empty.
 */
package app.pip.trim;

import android.animation.Animator;

import com.torletro.videoaddesigner.toolfragment.peldetix.PeldeTixFragment;

import app.binding.CalloutEditorBinding2;

public class AlphaResetAnimatorListener implements Animator.AnimatorListener {

    public final CalloutEditorBinding2 toolItem;

    public AlphaResetAnimatorListener(final PeldeTixFragment f,
                                      final CalloutEditorBinding2 toolItem) {
        this.toolItem = toolItem;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Setting alpha to 1 makes the card fully opaque after a cancel, whereas a normal end
        // leaves the value the animator reached.
        this.toolItem.cardView.setAlpha(1f);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}
