/*
 * Fades a snackbar's custom content in and out by animating the alpha of the bound root view over
 * the duration the snackbar passes in.
 */
package com.torletro.videoaddesigner.quaverio.notification;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import app.binding.TextInfoBinding;

public final class SnackbarContentCallback implements BaseTransientBottomBar.ContentViewCallback {

    public final TextInfoBinding binding;

    public SnackbarContentCallback(TextInfoBinding binding) {
        this.binding = binding;
    }

    public final void animateContentIn(int delay, int duration) {
        // Alpha is reset to zero first, so the fade-in always starts from invisible, even if the
        // view was left visible.
        this.binding.rootView.setAlpha(0.0F);
        this.binding.rootView.animate().alpha(1.0F).setDuration((long)duration).start();
    }

    public final void animateContentOut(int delay, int duration) {
        this.binding.rootView.animate().alpha(0.0F).setDuration((long)duration).start();
    }
}
