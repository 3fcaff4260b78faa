/*
 * Relays thumbnail generation from SceneThumbnailGenerator to the edit activity. Each finished
 * thumbnail's index is passed on as it arrives. At the end the waiting indicator is hidden, the
 * full list is handed over, and the busy flag is cleared.
 */
package com.torletro.videoaddesigner.activity;

import android.view.View;

import com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator;

import java.util.ArrayList;

public class EditThumbnailCallback implements SceneThumbnailGenerator.ThumbnailGeneratorCallback {
    public final VADEditActivity activity;

    public EditThumbnailCallback(VADEditActivity activity) {
        this.activity = activity;
    }

    @Override // com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator.ThumbnailGeneratorCallback
    public final void finishThumbnailGeneration(ArrayList thumbnails) {
        VADEditActivity editActivity = this.activity;
        editActivity.binding.waitingIndicator.setVisibility(View.GONE);
        editActivity.finishThumbnailGeneration(thumbnails);
        // Cleared only after the activity has taken the list.
        editActivity.setBusy(false);
    }

    @Override // com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator.ThumbnailGeneratorCallback
    public final void onThumbnailCreated(int index) {
        this.activity.onThumbnailCreated(index);
    }
}
