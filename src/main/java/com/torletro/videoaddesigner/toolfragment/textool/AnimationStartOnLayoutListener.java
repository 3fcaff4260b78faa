/*
 * Waits for the next global layout pass of a ConstraintLayout, then restarts the given animation
 * on it, so the animation begins only after the view has been measured and placed.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class AnimationStartOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final /* synthetic */ ConstraintLayout layout;
    public final /* synthetic */ Animation animation;

    public /* synthetic */ AnimationStartOnLayoutListener(ConstraintLayout constraintLayout, Animation animation) {
        this.layout = constraintLayout;
        this.animation = animation;
    }

    @Override
    public final void onGlobalLayout() {
        View view = this.layout;
        // Unregistering first means the animation starts once, not again on every later layout
        // pass.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        view.clearAnimation();
        view.startAnimation(this.animation);
    }
}
