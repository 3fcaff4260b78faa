/*
 * Posted with a 1200 ms delay by TemplatePreviewGlobalLayoutListener. It starts the preview on the
 * activity's movieView unless the scene player was released in the meantime.
 */
package com.torletro.videoaddesigner.activity;

import com.torletro.videoaddesigner.ScenePlayer.ScenePlayerController;

public class TemplatePreviewDelayedPlayRunnable implements Runnable {
    public final TemplatePreviewGlobalLayoutListener layoutListener;

    public TemplatePreviewDelayedPlayRunnable(TemplatePreviewGlobalLayoutListener listener) {
        layoutListener = listener;
    }

    @Override
    public void run() {
        TemplatePreviewGlobalLayoutListener listener = this.layoutListener;
        // The released check matters because the activity may have released the player during the
        // delay.
        if (!listener.previewListener.scenePlayer.released) {
            ScenePlayerController.getInstance().startPreview(listener.previewListener.activity.binding.movieView);
        }
    }
}
