/*
 * Animator listener for the end of one segment's animation in a BorderProgressView. It moves that
 * segment from the view's pending steps to its completed segments, clears the current step and
 * reports the segment's end value to the view's progress listener. Cancel, repeat and start events
 * are ignored.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.animation.Animator;

public final class BorderProgressAnimatorListener implements Animator.AnimatorListener {
    public final BorderProgressView.Segment segment;
    public final BorderProgressView view;

    public BorderProgressAnimatorListener(BorderProgressView borderProgressView, BorderProgressView.Segment segment) {
        this.view = borderProgressView;
        this.segment = segment;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        BorderProgressView borderProgressView = this.view;
        BorderProgressView.Segment segment = this.segment;
        // The segment leaves the pending list and joins the completed list before the current step
        // is cleared, so the listener below runs on the updated view state.
        borderProgressView.getSteps().remove(segment);
        borderProgressView.getCompletedSegments().add(segment);
        borderProgressView.setCurrentStep(null);
        BorderProgressView.ProgressAnimationListener listener = borderProgressView.getListener();
        if (listener != null) {
            // Called only after the view state has been updated; a null listener skips the report.
            listener.onFinished(segment.getEndValue());
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
    }
}
