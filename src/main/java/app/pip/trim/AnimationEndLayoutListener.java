/*
 * Runs on the next global layout pass after HideOnAnimationEnd has hidden its view, then passes
 * the animation's end on to that object's wrapped listener.
 */
package app.pip.trim;

import android.view.ViewTreeObserver;
import android.view.animation.Animation;

public class AnimationEndLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

    public final HideOnAnimationEnd listener;
    public final Animation animation;

    public AnimationEndLayoutListener(HideOnAnimationEnd listener, Animation animation) {
        this.listener = listener;
        this.animation = animation;
    }

    @Override
    public final void onGlobalLayout() {
        // Removing itself first makes this one-shot, so later layout passes don't call the wrapped
        // listener again.
        this.listener.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (this.listener.listener != null) {
            this.listener.listener.onAnimationEnd(this.animation);
        }
    }
}
