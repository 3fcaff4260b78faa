/*
 * Global layout listener that does nothing but unregister itself from the layout's view tree
 * observer on the first layout pass after it is added, so it fires once.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class SelfRemovingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final /* synthetic */ ConstraintLayout layout;

    public /* synthetic */ SelfRemovingLayoutListener(ConstraintLayout constraintLayout) {
        this.layout = constraintLayout;
    }

    @Override
    public final void onGlobalLayout() {
        this.layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
