/*
 * Defers CloudPreviewFragment.loadPreview until the given layout has finished a global layout
 * pass, so loading starts only after the layout has been measured and placed.
 */
package app.launcher;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public final class GlobalLayoutOnceListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LinearLayout layout;
    public final CloudPreviewFragment fragment;

    public GlobalLayoutOnceListener(LinearLayout linearLayout, CloudPreviewFragment cloudPreviewFragment) {
        this.layout = linearLayout;
        this.fragment = cloudPreviewFragment;
    }

    @Override
    public void onGlobalLayout() {
        // One-shot: remove listener after first layout pass
        this.layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // If not yet initialized, begin loading preview
        if (!this.fragment.initialized) {
            // Reading initialized first stops a fragment that has already loaded from loading
            // again.
            this.fragment.loadPreview();
        }
    }
}
