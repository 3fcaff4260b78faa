/*
 * Restores the detail panel's slider layout to full opacity when an animator is cancelled, so an
 * interrupted animation leaves it visible. Start, end and repeat are ignored, and nothing happens
 * once the binding is null.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.animation.Animator;

import androidx.annotation.NonNull;

public class TextToolCancelAnimatorListener implements Animator.AnimatorListener {

    @NonNull public final TextToolFragment fragment;

    public TextToolCancelAnimatorListener(@NonNull TextToolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (fragment.binding != null) {
            fragment.binding.detailPanel.sliderLayout.setAlpha(1.0f);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
