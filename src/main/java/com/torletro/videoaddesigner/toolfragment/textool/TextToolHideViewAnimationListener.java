/*
 * Hides a view when its animation ends and delays the wrapped listener's onAnimationEnd until the
 * next global layout, so the text tool hears of the end after the view is laid out as GONE.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.view.View;
import android.view.animation.Animation;

public class TextToolHideViewAnimationListener implements Animation.AnimationListener {

    public final Animation.AnimationListener listener;
    public final View view;

    public TextToolHideViewAnimationListener(TextToolFragment fragment, View view, Animation.AnimationListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // Registered before the visibility change so the layout pass that change triggers is
        // caught.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new TextToolAnimationEndLayoutListener(this, animation));
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
