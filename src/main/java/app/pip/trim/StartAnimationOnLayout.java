/*
 * Starts an animation on a view at its next global layout pass, then stops listening, so the
 * animation runs once per registration.
 */
package app.pip.trim;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;

import com.torletro.videoaddesigner.toolfragment.peldetix.PeldeTixFragment;

public class StartAnimationOnLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View view;
    public final Animation animation;

    public StartAnimationOnLayout(final PeldeTixFragment f,
                                  final View view,
                                  final Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public final void onGlobalLayout() {
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Clearing first drops any animation still attached, so this one starts from its
        // beginning.
        this.view.clearAnimation();
        this.view.startAnimation(this.animation);
    }
}
