/*
 * Animator listener that hides the view once its animation ends.
 */
package renrozo;

import android.animation.Animator;
import android.view.View;

public final class HideOnAnimationEnd implements Animator.AnimatorListener {
    public final View view;

    public HideOnAnimationEnd(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // GONE also frees the view's layout space; a cancelled animation lands here too, since
        // Animator reports the end after a cancel.
        this.view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
