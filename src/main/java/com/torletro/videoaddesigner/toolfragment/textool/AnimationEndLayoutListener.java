/*
 * Forwards the end of a hide animation to the owner's wrapped listener at the next global layout,
 * after the owner's view has been set to GONE.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.view.ViewTreeObserver;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

public class AnimationEndLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    @NonNull public final HideViewAnimationListener owner;
    public final Animation animation;

    public AnimationEndLayoutListener(@NonNull HideViewAnimationListener owner, final Animation animation) {
        this.owner = owner;
        this.animation = animation;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so it fires only once; a null wrapped listener is skipped.
        owner.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if(owner.listener != null)
            owner.listener.onAnimationEnd(animation);
    }
}
