/*
 * Forwards an animation's end to a wrapped listener only after the next global layout pass.
 * HideViewAnimationListener hides its view and then registers this object on that view's tree
 * observer.
 */
package app.zennotor.preview;

import android.view.ViewTreeObserver;
import android.view.animation.Animation;

public class AnimationEndAfterLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    public final HideViewAnimationListener hideListener;
    public final Animation animation;

    public AnimationEndAfterLayout(HideViewAnimationListener hideViewAnimationListener, Animation animation) {
        this.hideListener = hideViewAnimationListener;
        this.animation = animation;
    }

    @Override
    public final void onGlobalLayout() {
        HideViewAnimationListener hideViewAnimationListener = this.hideListener;
        // The observer is removed first so the end event is forwarded once per registration.
        // Otherwise every later layout pass would call onAnimationEnd again.
        hideViewAnimationListener.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        Animation.AnimationListener animationListener = hideViewAnimationListener.listener;
        // The wrapped listener may be null, and then the layout pass only removes this observer.
        if (animationListener != null) {
            animationListener.onAnimationEnd(this.animation);
        }
    }
}
