package com.torletro.videoaddesigner.ScenePlayer;

import java.util.TimerTask;

/**
 * Run by the player's Timer while it plays: reports the playback position, and stops playback
 * through the listener once the position leaves the play range.
 */
public class PeriodicUpdatePositionTask extends TimerTask {
    public interface PeriodicUpdatePositionListener {
        void onPositionUpdated(long position);

        void onRangeCheckStop();
    }

    private final PlayRangeController rangeController;
    private final PeriodicUpdatePositionListener listener;

    public PeriodicUpdatePositionTask(PlayRangeController rangeController, PeriodicUpdatePositionListener listener) {
        this.rangeController = rangeController;
        this.listener = listener;
    }

    @Override
    public void run() {
        long position = rangeController.getPositionUs();
        // -1 means there is no player any more.
        if (position < 0) {
            return;
        }
        listener.onPositionUpdated(position);
        if (rangeController.isOutOfRange(position)) {
            listener.onRangeCheckStop();
        }
    }
}
