/*
 * Animation listener that hides its view when the animation ends. It then defers the wrapped
 * listener's onAnimationEnd to the following layout pass through AnimationEndAfterLayout. Start
 * and repeat events are ignored.
 */
package app.zennotor.preview;

import android.view.View;
import android.view.animation.Animation;

import com.torletro.videoaddesigner.toolfragment.zennotor.ZennoTorFragment;

public class HideViewAnimationListener implements Animation.AnimationListener {
    public final View view;
    public final Animation.AnimationListener listener;

    public HideViewAnimationListener(ZennoTorFragment zennoTorFragment, View view, Animation.AnimationListener animationListener) {
        this.view = view;
        this.listener = animationListener;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        View view = this.view;
        // The layout observer is added before setVisibility(GONE) so it is already in place for
        // the layout pass that the visibility change requests.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new AnimationEndAfterLayout(this, animation));
        view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
