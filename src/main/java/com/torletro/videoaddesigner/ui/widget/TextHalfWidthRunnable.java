/*
 * Caps two optional text views at half of the anchor view's current width; for example, an anchor
 * 721 px wide gives each text a maximum width of 360 px after integer division.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.view.View;
import android.widget.TextView;

public final class TextHalfWidthRunnable implements Runnable {
    public final View anchorView;
    public final int variant;

    public final TextView first;

    public final TextView second;

    public TextHalfWidthRunnable(View view, TextView textView, TextView textView2, int i) {
        this.variant = i;
        this.anchorView = view;
        this.first = textView;
        this.second = textView2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.variant) {
            case 0:
            default:
                // The width is read when the runnable runs, so it must run after layout; an
                // unmeasured anchor of width 0 caps both texts at 0.
                int width = this.anchorView.getWidth() / 2;
                TextView textView = this.first;
                if (textView != null) {
                    textView.setMaxWidth(width);
                }
                TextView textView2 = this.second;
                if (textView2 != null) {
                    textView2.setMaxWidth(width);
                }
                break;
        }
    }
}
