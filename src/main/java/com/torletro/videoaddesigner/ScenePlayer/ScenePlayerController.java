package com.torletro.videoaddesigner.ScenePlayer;

import android.view.View;

import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.ui.widget.MovieView;

/**
 * The template preview's handle on the shared {@link ScenePlayer}: it starts the preview, drops
 * the screen's listeners and stops playback. {@link #projectItem} is the player's project as of
 * the last {@link #getInstance()} call.
 */
public final class ScenePlayerController {
    private static final ScenePlayerController instance = new ScenePlayerController();

    public ProjectItem projectItem;

    private ScenePlayerController() {
    }

    public static ScenePlayerController getInstance() {
        instance.projectItem = ScenePlayer.getInstance().getProjectItem();
        return instance;
    }

    /** Shows the preview's movie view and plays the project from its start. */
    public void startPreview(MovieView movieView) {
        movieView.setVisibility(View.VISIBLE);
        ScenePlayer player = ScenePlayer.getInstance();
        player.seekUs(0L);
        player.play();
    }

    /** Stops status reports to the listener, if it was registered as one. */
    public void removePlaybackListener(Object listener) {
        if (listener instanceof PlayerStatusNotifier) {
            ScenePlayer.getInstance().removeThumbnailCreateStatusNotifier((PlayerStatusNotifier) listener);
        }
    }

    /** Stops progress reports to the listener, if it was registered as one. */
    public void removeProgressListener(Object listener) {
        if (listener instanceof PlaybackProgressCallback) {
            ScenePlayer.getInstance().removePlaybackProgressCallback((PlaybackProgressCallback) listener);
        }
    }

    public void stop() {
        ScenePlayer.getInstance().stop();
    }
}
