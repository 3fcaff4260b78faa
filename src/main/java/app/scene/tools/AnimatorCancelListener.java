/*
 * Restores a scene edit fragment's trailing view to full opacity when the animation it listens to
 * is cancelled, so an interrupted fade does not leave the view partly transparent. Start, repeat
 * and end do nothing.
 */
package app.scene.tools;

import android.animation.Animator;

import com.torletro.videoaddesigner.toolfragment.sceneedittool.SceneEditToolFragment;

public class AnimatorCancelListener implements Animator.AnimatorListener {
    public final SceneEditToolFragment fragment;

    public AnimatorCancelListener(SceneEditToolFragment sceneEditToolFragment) {
        this.fragment = sceneEditToolFragment;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        // Only a cancel resets alpha; a normal end keeps whatever alpha the animation finished at.
        this.fragment.binding.trailingView.setAlpha(1.0f);
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
    }
}
