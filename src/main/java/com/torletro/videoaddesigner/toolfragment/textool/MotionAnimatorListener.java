/*
 * Animator callbacks for MotionGraphicsTextToolFragment that react only to cancellation: when an
 * animation is cancelled, the detail panel's slider layout is put back to full opacity. Start, end
 * and repeat do nothing.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.animation.Animator;

public class MotionAnimatorListener implements Animator.AnimatorListener {

    public final MotionGraphicsTextToolFragment fragment;

    public MotionAnimatorListener(MotionGraphicsTextToolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animator animation) {

    }

    @Override
    public final void onAnimationEnd(Animator animation) {

    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Skipped when the fragment's binding is null.
        if (fragment.binding != null) {
            fragment.binding.detailPanel.sliderLayout.setAlpha(1);
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }
}
