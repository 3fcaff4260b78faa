package com.torletro.videoaddesigner.ScenePlayer;

import android.view.ViewParent;

/**
 * Receives the scene player's status: its surface, preparing, seeking, pausing, snapshots and
 * errors. Register it with ScenePlayer.addThumbnailCreateStatusNotifier.
 */
public interface PlayerStatusNotifier {

    void surfaceTextureAvailable(ViewParent parent);

    void surfaceTextureDestroyed();

    /** A new movie starts preparing; onPreparing and onPrepared follow. */
    default void onStartPrepare() {}

    void onPreparing(int progress);

    void onPrepared();

    void seekFinished(long positionUs);

    void pauseFinished();

    void snapshotFinished();

    /** A group of snapshots has been taken. */
    default void snapshotGroupFinished() {}

    void onError(int errorCode);
}
