/*
 * Once the snackbar is shown, schedules an AlphaAnimationRunnable in mode 1 on the given layout to
 * run 2.6 seconds later on that layout's message queue.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarShownCallback extends Snackbar.Callback {
    public final /* synthetic */ ConstraintLayout layout;

    public /* synthetic */ SnackbarShownCallback(ConstraintLayout constraintLayout) {
        this.layout = constraintLayout;
    }

    @Override
    public final void onShown(Snackbar sb) {
        ConstraintLayout constraintLayout = this.layout;
        constraintLayout.postDelayed(new AlphaAnimationRunnable(constraintLayout, 1), 2600L);
    }
}
