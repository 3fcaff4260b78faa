/*
 * Works as a one-shot layout listener. On the first global layout it removes itself, makes the
 * MovieView visible and starts the preview. The preview starts after 1200 ms through
 * TemplatePreviewDelayedPlayRunnable when previewListener.visible is true, and at once otherwise.
 */
package com.torletro.videoaddesigner.activity;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.torletro.videoaddesigner.ScenePlayer.ScenePlayerController;
import com.torletro.videoaddesigner.ui.widget.MovieView;

public class TemplatePreviewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TemplatePreviewLayoutListener previewListener;
    public final MovieView view;

    public TemplatePreviewGlobalLayoutListener(TemplatePreviewLayoutListener previewListener, MovieView view) {
        this.previewListener = previewListener;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        MovieView view = this.view;
        // The listener is removed first, so later layout passes do not make the view visible again
        // or start another preview.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        view.setVisibility(View.VISIBLE);
        TemplatePreviewLayoutListener listener = this.previewListener;
        if (listener.visible) {
            // new Handler() binds to the current thread's looper, which is the UI thread for
            // layout callbacks. Only this delayed path checks whether the player was released.
            new Handler().postDelayed(new TemplatePreviewDelayedPlayRunnable(this), 1200L);
        } else {
            // The immediate path starts the preview on the activity's binding.movieView, not on
            // the view field.
            ScenePlayerController.getInstance().startPreview(listener.activity.binding.movieView);
        }
    }
}
