/*
 * Runnable that, by mode, either jumps the font panel's pager to its second page without animation
 * or pins the font content height, using the panel's currentCategoryIndex field to store that
 * height.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.view.ViewGroup;

public final class TextToolLayoutRunnable implements Runnable {
    public final /* synthetic */ int mode;
    public final /* synthetic */ FontPanelFragment fragment;

    public /* synthetic */ TextToolLayoutRunnable(FontPanelFragment textToolFragment2, int mode) {
        this.mode = mode;
        this.fragment = textToolFragment2;
    }

    @Override
    public final void run() {
        FontPanelFragment textToolFragment2 = this.fragment;
        switch (this.mode) {
            case 0:
                textToolFragment2.getBinding().sortPanel.fontPager.setCurrentItem(1, false);
                break;
            default:
                ViewGroup.LayoutParams layoutParams = textToolFragment2.getBinding().sortPanel.fontContent.getLayoutParams();
                int storedHeight = textToolFragment2.currentCategoryIndex;
                // Remember the first measured height, restore it on later runs.
                if (storedHeight <= 0) {
                    // Example: a first run sees 0 stored and saves a height of 600; a later run
                    // finds 600 and writes it back. A stored MATCH_PARENT (-1) or WRAP_CONTENT
                    // (-2) stays non-positive and is recorded again next time.
                    textToolFragment2.currentCategoryIndex = layoutParams.height;
                    break;
                } else {
                    layoutParams.height = storedHeight;
                    textToolFragment2.getBinding().sortPanel.fontContent.setLayoutParams(layoutParams);
                    break;
                }
        }
    }
}
