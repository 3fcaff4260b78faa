package com.torletro.videoaddesigner.activity;

import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment;

import app.pip.SceneEditor;

/**
 * Takes the watermark off the edited project once the purchase dialog opened from it reports a
 * purchase.
 */
public final class WatermarkPurchaseListener implements InAppPurchaseDialogFragment.IAPDialogListener {
    public final VADEditActivity activity;

    public WatermarkPurchaseListener(VADEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        SceneEditor editor = activity.sceneEditor;
        if (editor.watermarkAdded) {
            // The watermark sits on the first free PiP track; removing it from a track that does
            // not hold it does nothing.
            MovieEdit movie = editor.projectItem.getProject();
            for (int i = 0; i < MovieEdit.pipCount; i++) {
                movie.removeClip(editor.watermarkItem, MovieEdit.getPipIndex(i));
            }
            editor.watermarkAdded = false;
        }
        activity.updatePremiumContentUsedView();
        activity.updatePreview(false);
    }

    @Override
    public void onDismiss() {
    }
}
