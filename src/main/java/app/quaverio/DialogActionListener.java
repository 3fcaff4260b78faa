/*
 * Dialog click listener that closes the screen it was built for, with the action code choosing
 * which screen type is expected. For action 0 it also deletes the preview's stored session through
 * a new QuaveRioPreferences before finishing.
 */
package app.quaverio;

import android.content.DialogInterface;

import app.data.QuaveRioPreferences;
import app.data.SessionApplyResult;

import com.torletro.videoaddesigner.activity.LoginCheckActivity;
import com.torletro.videoaddesigner.activity.ProducingActivity;
import com.torletro.videoaddesigner.quaverio.QuaveRioArtworkPreviewActivity;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int action;
    public final LoginCheckActivity activity;

    public DialogActionListener(final LoginCheckActivity loginCheckActivity, final int action) {
        this.action = action;
        this.activity = loginCheckActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        LoginCheckActivity loginCheckActivity = this.activity;
        // Action 0 expects an QuaveRioArtworkPreviewActivity, any other value a
        // ProducingActivity; a mismatch throws ClassCastException.
        switch (action) {
            case 0: {
                QuaveRioArtworkPreviewActivity activPreview = (QuaveRioArtworkPreviewActivity) loginCheckActivity;
                QuaveRioPreferences preferences = new QuaveRioPreferences();
                SessionApplyResult session = activPreview.dataHolder;
                // dataHolder can be null when no session was stored, and then the preview only
                // finishes with no preference change.
                if (session != null) {
                    preferences.removeSession(session);
                }
                // Finish runs after removeSession, so the stored session is gone before the screen
                // closes.
                activPreview.finish();
                break;
            }
            default: {
                // Every action other than 0 just closes the producing screen, without touching
                // preferences.
                ProducingActivity producingActivity = (ProducingActivity) loginCheckActivity;
                producingActivity.finish();
                break;
            }
        }
    }
}
