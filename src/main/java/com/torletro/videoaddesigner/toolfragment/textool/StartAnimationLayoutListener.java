/*
 * Starts an animation on a view after its next global layout. The listener removes itself first,
 * so it fires once, and clears any running animation before starting the new one.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;

public class StartAnimationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;
    public final Animation animation;

    public StartAnimationLayoutListener(MotionGraphicsTextToolFragment fragment, View view, final Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void onGlobalLayout() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        view.clearAnimation();
        view.startAnimation(animation);
    }
}
