/*
 * One-shot layout observer that restarts an animation on a view once the view has been laid out.
 */
package app.zennotor.preview;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;

import com.torletro.videoaddesigner.toolfragment.zennotor.ZennoTorFragment;

public class RestartAnimationOnLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;
    public final Animation animation;

    public RestartAnimationOnLayout(ZennoTorFragment zennoTorFragment, View view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public final void onGlobalLayout() {
        View view = this.view;
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The observer is removed first so later layout passes do not restart the animation again.
        // clearAnimation drops any animation still attached before the new one starts.
        view.clearAnimation();
        view.startAnimation(this.animation);
    }
}
