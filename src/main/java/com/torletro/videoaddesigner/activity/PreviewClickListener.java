/*
 * Handles clicks in the full-screen preview. actionCode 0 goes back; any other code toggles the
 * playback controls by posting a PreviewControlsFader to the activity's handler, with code 0 to
 * fade them in when they are hidden and code 1 to fade them out when they are shown.
 */
package com.torletro.videoaddesigner.activity;

import android.os.Handler;
import android.view.View;

public final class PreviewClickListener implements View.OnClickListener {
    public final int actionCode;
    public final FullScreenPreviewActivity activity;

    public PreviewClickListener(FullScreenPreviewActivity activity, int actionCode) {
        this.actionCode = actionCode;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.actionCode;
        FullScreenPreviewActivity previewActivity = this.activity;
        switch (action) {
            case 0:
                previewActivity.onBackPressed();
                return;
            default:
                boolean controlsHidden = previewActivity.controlsHidden;
                PreviewControlsFader hideControlsRunnable = previewActivity.hideControlsRunnable;
                Handler handler = previewActivity.handler;
                if (controlsHidden) {
                    // Removing the activity's hideControlsRunnable first stops a pending one from
                    // running after this toggle.
                    handler.removeCallbacks(hideControlsRunnable);
                    handler.post(new PreviewControlsFader(previewActivity, 0));
                    return;
                }
                handler.removeCallbacks(hideControlsRunnable);
                handler.post(new PreviewControlsFader(previewActivity, 1));
                return;
        }
    }
}
