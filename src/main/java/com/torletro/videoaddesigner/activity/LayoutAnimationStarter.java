/*
 * Starts an animation on a view once that view has been laid out, using a one-shot global layout
 * listener.
 */
package com.torletro.videoaddesigner.activity;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;

public class LayoutAnimationStarter implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final View view;
    public final Animation animation;

    public LayoutAnimationStarter(BrandKitActivity brandKitActivity, View view, Animation animation)
    {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public final void onGlobalLayout()
    {
        View view = this.view;
        // Removing the listener first means the animation starts only after the first layout pass
        // and is not restarted by later passes.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Clearing any running animation lets the new one start from its beginning.
        view.clearAnimation();
        view.startAnimation(animation);
    }
}
