/*
 * Serves TextToolHideViewAnimationListener: at the next global layout after the view is set to
 * GONE, it removes itself and passes the animation end to the owner's wrapped listener, skipping a
 * null one.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.view.ViewTreeObserver;
import android.view.animation.Animation;

public class TextToolAnimationEndLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    public final TextToolHideViewAnimationListener owner;
    public final Animation animation;

    public TextToolAnimationEndLayoutListener(TextToolHideViewAnimationListener owner, Animation animation) {
        this.owner = owner;
        this.animation = animation;
    }

    @Override
    public void onGlobalLayout() {
        owner.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if(owner.listener != null)
            owner.listener.onAnimationEnd(animation);
    }
}
