/*
 * Wraps one EditingManager in normal playback mode and relays its callbacks, through the inner
 * PlaybackListener, to whichever MoviePlayListener is currently set. The constructor installs that
 * listener in the manager's listener fields and in static ErrorHandler fields, so errors and
 * warnings go to the most recently built player. setMovie prepares asynchronously, and startAsync,
 * pauseAsync and seekToAsync then drive playback. Surface, view size, pause, position and snapshot
 * calls reach the manager's RenderEngine only while it exists. release unhooks the static
 * listeners that still point at this player and frees the engine.
 */
package com.torletro.cesar.editing;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.torletro.cesar.editingmanager.EditingManager;
import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.movie.Movie;
import com.torletro.cesar.renderengine.ErrorHandler;
import com.torletro.cesar.renderengine.RenderEngine;
import com.torletro.videoaddesigner.App;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The player of the editor's preview: one EditingManager in normal playback mode, drawing on the
 * surface ScenePlayer gives it. Its events reach the MoviePlayListener on the main thread.
 */
public class CESARPlayer {
    /**
     * Tag for the warnings logged here and by WarningListener.
     */
    private static final String TAG = "CESARPlayer";

    /**
     * Positions reach onSeekComplete in microseconds, and onError gets only the numeric code of
     * the error type.
     */
    public interface MoviePlayListener {
        void onPlaybackStarted();

        void onSeekComplete(long positionUs);

        void onPlaybackPaused();

        void onCompletion();

        void onError(int type);

        void onSnapshotDone();

        void onPreparing(int percentage);

        void onPrepared();
    }

    /**
     * Logs each missing resource once: a key stays in pending for a few seconds, and the same
     * warning within that time is dropped.
     */
    public static class WarningListener implements EditingManager.OnWarningListener {
        /**
         * A synchronized set, so adds from whatever thread reports a warning do not race with work
         * posted to the main looper.
         */
        public final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());
        /**
         * Bound to the main looper whichever thread builds the listener, so the delayed task
         * always runs on the main thread.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void onWarning(Exception exception) {
            // String.valueOf turns a null message into the text "null", so every warning without a
            // message shares one key.
            String key = String.valueOf(exception.getMessage());
            // add returns false for a key that is already pending, which is how a repeated warning
            // is dropped without logging.
            if (pending.add(key)) {
                Log.w(TAG, "onWarning: " + key);
                // The task gets this listener and the key and runs on the main looper 3000 ms
                // later.
                handler.postDelayed(new CacheRemoveTask(this, key), 3000L);
            }
        }
    }

    /**
     * Passes the manager's events to the MoviePlayListener.
     */
    public class PlaybackListener implements EditingManager.OnPreparedListener, EditingManager.OnCompletionListener,
            EditingManager.OnErrorListener, EditingManager.OnSeekCompleteListener, EditingManager.OnPlaybackStartedListener,
            EditingManager.OnPlaybackPausedListener, EditingManager.OnSnapshotListener {

        @Override
        public void onPreparing(EditingManager editingManager, Movie movie, int percentage) {
            // The field is read once into a local, so a release that clears it between the null
            // check and the call cannot cause a NullPointerException; every callback below follows
            // this pattern.
            MoviePlayListener listener = moviePlayListener;
            if (listener != null) {
                listener.onPreparing(percentage);
            }
        }

        @Override
        public void onPrepared(EditingManager editingManager, Movie movie) {
            MoviePlayListener listener = moviePlayListener;
            if (listener != null) {
                listener.onPrepared();
            }
        }

        @Override
        public void onCompletion(EditingManager editingManager, Movie movie) {
            MoviePlayListener listener = moviePlayListener;
            if (listener != null) {
                listener.onCompletion();
            }
        }

        @Override
        public boolean onError(EditingManager editingManager, ErrorHandler.ErrorInfo errorInfo) {
            MoviePlayListener listener = moviePlayListener;
            if (listener != null) {
                listener.onError(errorInfo.type.code);
            }
            return false;
        }

        @Override
        public void onSeekComplete(EditingManager editingManager, Movie movie, Long milliSecond) {
            MoviePlayListener listener = moviePlayListener;
            if (listener != null) {
                // The manager reports milliseconds and the listener expects microseconds, so 1500
                // ms becomes 1,500,000 µs.
                listener.onSeekComplete(milliSecond * 1000L);
            }
        }

        @Override
        public void onSeekTimeout(EditingManager editingManager, String when, Long milliSecond) {
            // A seek timeout is only logged, and the MoviePlayListener is not told.
            Log.w(TAG, "onSeekTimeout: " + when + ", " + milliSecond);
        }

        @Override
        public void onPlaybackStarted(EditingManager editingManager, Movie movie) {
            MoviePlayListener listener = moviePlayListener;
            if (listener != null) {
                listener.onPlaybackStarted();
            }
        }

        @Override
        public void onPlaybackPaused(EditingManager editingManager, Movie movie) {
            MoviePlayListener listener = moviePlayListener;
            if (listener != null) {
                listener.onPlaybackPaused();
            }
        }

        /**
         * Per-cut and group-representation snapshot events are ignored; only onSnapshotDone is
         * forwarded.
         */
        @Override
        public void onSnapshotCutDone(EditingManager editingManager, Movie movie, Cut cut) {
        }

        @Override
        public void onSnapshotDone(EditingManager editingManager, Movie movie) {
            MoviePlayListener listener = moviePlayListener;
            if (listener != null) {
                listener.onSnapshotDone();
            }
        }

        @Override
        public void onSnapshotGroupRepresentationDone(EditingManager editingManager, Movie movie) {
        }
    }

    public final EditingManager editingManager;
    public final PlaybackListener playbackListener = new PlaybackListener();
    public final WarningListener warningListener = new WarningListener();
    /**
     * Read by every PlaybackListener callback, and null means events go nowhere.
     */
    public MoviePlayListener moviePlayListener = null;
    public boolean softwareDecode = false;
    /**
     * Kept so that refreshMovie can load the same movie again.
     */
    public Movie movie = null;
    public Surface surface = null;
    /**
     * The view size is stored even when no engine exists yet.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;

    /**
     * Must be made on a thread with a looper (the main thread): the manager's events go there.
     */
    public CESARPlayer(boolean portraitMode) {
        // Static, so every EditingManager shares it; it is set before this player's manager is
        // built.
        EditingManager.appContext = App.instance.getApplicationContext();
        editingManager = new EditingManager(EditingManager.EditingMode.PLAYBACK_NORMAL, portraitMode);
        editingManager.preparedListener = playbackListener;
        editingManager.completionListener = playbackListener;
        editingManager.seekListener = playbackListener;
        editingManager.playbackStartedListener = playbackListener;
        editingManager.playbackPausedListener = playbackListener;
        editingManager.snapshotListener = playbackListener;
        // These ErrorHandler fields are static, so building a second player redirects errors and
        // warnings away from the first. The weak reference keeps ErrorHandler from holding the
        // manager alive.
        ErrorHandler.errorListener = playbackListener;
        ErrorHandler.managerRef = new WeakReference<>(editingManager);
        ErrorHandler.playerListener = warningListener;
    }

    public final void setSoftwareDecode(boolean softwareDecode) {
        this.softwareDecode = softwareDecode;
    }

    public final void setMoviePlayListener(MoviePlayListener listener) {
        moviePlayListener = listener;
    }

    /**
     * The renderer draws on the surface texture; the Surface wrapping it is kept with it.
     */
    public final void setSurface(SurfaceTexture surfaceTexture, Surface surface) {
        this.surface = surface;
        RenderEngine engine = editingManager.renderEngine;
        // Without an engine, for example after release sets it to null, the texture is not handed
        // on and only the Surface is kept.
        if (engine != null) {
            engine.effectRenderer.setSurface(surfaceTexture);
        }
    }

    public final void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        RenderEngine engine = editingManager.renderEngine;
        if (engine != null) {
            engine.setViewSize(width, height);
        }
    }

    /**
     * Shows the movie from startTimeUs, paused.
     */
    public final void setMovie(Movie movie, long startTimeUs) {
        this.movie = movie;
        // Preparation starts only when the manager accepts the movie; on false, the movie field is
        // updated but nothing is prepared.
        if (editingManager.setMovie(movie)) {
            editingManager.prepareAsync(startTimeUs, false);
        }
    }

    /**
     * Reloads the current movie after an edit and shows it at timeUs.
     */
    public final void refreshMovie(long timeUs) {
        if (movie != null) {
            // The same Movie object goes back through setMovie, so the reload depends on the
            // manager accepting it a second time.
            setMovie(movie, timeUs);
        }
    }

    public final void startAsync() {
        editingManager.start();
    }

    public final void pauseAsync() {
        RenderEngine engine = editingManager.renderEngine;
        if (engine != null) {
            // The engine's playing flag is cleared at once, before the pause request is queued.
            // With no engine, nothing happens.
            engine.playing = false;
            engine.requestStatus(RenderEngine.RenderStatus.RENDER_STATUS_PAUSE, 0L, true);
        }
    }

    public final void seekToAsync(long timeUs, boolean needToKeepPause) {
        editingManager.seekTo(timeUs, needToKeepPause);
    }

    public final long getCurrentPositionUs() {
        RenderEngine engine = editingManager.renderEngine;
        // Gives 0 when there is no engine, for example after release.
        return engine != null ? engine.currentPositionUs : 0L;
    }

    /**
     * Shows the frame at timeUs and saves what the view shows as a PNG at filePath, on the GL
     * thread; onSnapshotDone follows.
     */
    public final void snapFrame(final String filePath, long timeUs) {
        final RenderEngine engine = editingManager.renderEngine;
        if (engine == null) {
            // With no engine, no snapshot is requested.
            return;
        }
        engine.snapshotFrame(Bitmap.CompressFormat.PNG, -1, -1, filePath, timeUs);
    }

    /**
     * Stops and frees the engine; the player is not used again.
     */
    public final void release() {
        // Cleared first, so no events reach the listener while teardown runs.
        moviePlayListener = null;
        // Each static hook is cleared only if it still belongs to this player, so releasing an
        // older player does not unhook a newer one.
        if (ErrorHandler.playerListener == warningListener) {
            ErrorHandler.playerListener = null;
        }
        if (ErrorHandler.errorListener == playbackListener) {
            ErrorHandler.errorListener = null;
        }
        // Production is stopped before its engine is released.
        editingManager.stopProduction();
        RenderEngine engine = editingManager.renderEngine;
        if (engine != null) {
            engine.release();
            // Setting the field to null turns the later pause, snapshot, surface and size calls
            // into no-ops, and getCurrentPositionUs returns 0.
            editingManager.renderEngine = null;
        }
    }
}
