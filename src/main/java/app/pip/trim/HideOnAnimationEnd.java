/*
 * Hides a view when its animation ends. It delays the wrapped listener's end callback until the
 * layout pass that follows, through AnimationEndLayoutListener; start and repeat are ignored.
 */
package app.pip.trim;

import android.view.View;
import android.view.animation.Animation;

import com.torletro.videoaddesigner.toolfragment.peldetix.PeldeTixFragment;

public class HideOnAnimationEnd implements Animation.AnimationListener {

    public final View view;
    public final Animation.AnimationListener listener;

    public HideOnAnimationEnd(final PeldeTixFragment f,
                              final View view,
                              final Animation.AnimationListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The layout listener is registered before the view goes GONE, so it is in place for the
        // layout pass that the visibility change requests.
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(new AnimationEndLayoutListener(this, animation));
        this.view.setVisibility(View.GONE);
    }
}
