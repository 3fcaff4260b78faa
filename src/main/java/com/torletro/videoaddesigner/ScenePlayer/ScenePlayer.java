/*
 * Keeps one shared player that pairs a MovieView with an engine player built once the view's
 * surface exists. The current project's movie is loaded into that engine at a start time rounded
 * up to a 30 fps frame boundary. Surface callbacks build or rebuild the engine when it is missing
 * or when the surface ratio differs from the project's reference ratio. The engine's listener
 * relays prepare, seek, pause, error and snapshot events to the status notifiers. During playback
 * a timer task reports positions every 100 ms and calls onRangeCheckStop, which pauses playback
 * and marks that pause as a finish. Scene index -1 stands for the whole movie.
 */
package com.torletro.videoaddesigner.ScenePlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.SizeF;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.torletro.cesar.editing.CESARPlayer;
import com.torletro.cesar.editingmanager.EditingManager;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.Track2;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.ui.widget.MovieView;
import com.torletro.videoaddesigner.util.BitmapUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The wrapper for TextureView and CESARPlayer
 */
public class ScenePlayer implements PositionProvider, PeriodicUpdatePositionTask.PeriodicUpdatePositionListener {
    /**
     * Created on the first getInstance call with the application context, then returned by every
     * later call, including after release().
     */
    private static ScenePlayer scenePlayer;

    /**
     * Built in initCESAR and cancelled in releaseTimer; while it is null,
     * startPeriodicUpdatePositionTask schedules nothing.
     */
    private Timer mTimer;
    /**
     * Non-null only while a position task is scheduled, which keeps it to at most one task at a
     * time.
     */
    private TimerTask mPeriodicUpdatePositionTask;

    /**
     * Null until a surface arrives and initCESAR builds it, and again after releaseCESARPlayer.
     */
    private CESARPlayer mCESARPlayer = null;

    public MovieView playerView;

    private ProjectItem project;

    /**
     * initCESAR returns without building a player while this holds true.
     */
    private final AtomicBoolean mCodecLocker = new AtomicBoolean(false);
    /**
     * Cleared by setMovie on each load and set by onPrepared; playScene does nothing until it is
     * true.
     */
    private final AtomicBoolean prepareFinished = new AtomicBoolean(false);

    /**
     * Latest surface size; setMovie passes it to the project as the reference dimension, and
     * getSceneSize reads it.
     */
    private final Rect mSurfaceTextureSize = new Rect(0, 0, 0, 0);

    /**
     * -1 means the whole movie: playback covers 0 to getDurationUs and setMovie starts at 0.
     */
    private int currentSceneIndex = -1;

    public final AtomicBoolean playing = new AtomicBoolean(false);
    /**
     * True between onSurfaceTextureAvailable (after the surface is attached) and
     * onSurfaceTextureDestroyed.
     */
    private AtomicBoolean textureReady = new AtomicBoolean(false);
    /**
     * Set only by onRangeCheckStop and consumed by onPlaybackPaused, so only a pause caused by
     * reaching the range end reports onPlaybackFinished.
     */
    private AtomicBoolean playFinishCallbackFlag = new AtomicBoolean(false);

    /**
     * A set, so a callback added twice is still notified once per event.
     */
    private HashSet<PlaybackProgressCallback> playbackProgressCallbacks;

    /**
     * As an ARGB int, -1 is opaque white.
     */
    private static int MOVIE_VIEW_BACKGROUND_COLOR = -1;


    private final TextureView.SurfaceTextureListener surfaceTextureListener =
            new TextureView.SurfaceTextureListener() {

                // Compares aspect ratios truncated to hundredths. For example, a 1920x1080
                // reference gives 1.777 → 177 and a 1280x720 surface also gives 177, so they
                // match. A 1080x1920 surface gives 0.5625 → 56, so it does not. A zero reference
                // height gives 0, which no ordinary surface ratio matches.
                private boolean sameRatio(int width, int height) {
                    int refW = project.getProject().getReferenceWidth();
                    int refH = project.getProject().getReferenceHeight();
                    float refR = refH != 0 ? (float) refW / refH : 0.0F;
                    float r = (float) width / height;

                    // Compute with accuracy of 2 decimal places.
                    int refRI = (int) (refR * 100.0f);
                    int rI = (int) (r * 100.0f);

                    return refRI == rI;
                }


                // initCESAR also reloads the project through setMovie, so a rebuilt player comes
                // back with the movie already loaded.
                private void reConstructCESAR(final boolean isPortraitMode) {
                    releaseCESARPlayer();
                    initCESAR(isPortraitMode);
                }

                // Wraps the current SurfaceTexture; it is released and cleared in
                // onSurfaceTextureDestroyed.
                private Surface surface;
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface,
                                           int width, int height) {
                    // A square surface counts as landscape, because portrait needs width strictly
                    // below height.
                    boolean isPortraitMode = false;
                    if (width < height) {
                        isPortraitMode = true;
                    }

                    // Stored before any rebuild because setMovie, reached through initCESAR, reads
                    // this size for the project's reference dimension.
                    mSurfaceTextureSize.set(0, 0, width, height);
                    // Without a project, only a missing player triggers a build; with one, a ratio
                    // change also forces a new player.
                    if (mCESARPlayer == null || (project != null && !sameRatio(width, height))) {
                        reConstructCESAR(isPortraitMode);
                    }

                    // initCESAR leaves the player null when mCodecLocker is set, so there is
                    // nothing to attach the surface to.
                    if (mCESARPlayer == null) {
                        return ;
                    }

                    this.surface =  new Surface(surface);
                    // If setSurface throws IllegalThreadStateException, the player is rebuilt once
                    // and the call is retried; a second failure propagates to the caller.
                    try {
                        mCESARPlayer.setSurface(surface, this.surface);
                    } catch (IllegalThreadStateException e) {
                        //Re-init CESAR
                        reConstructCESAR(isPortraitMode);
                        if (mCESARPlayer == null) {
                            return ;
                        }
                        mCESARPlayer.setSurface(surface, this.surface);
                    }

                    mCESARPlayer.setViewSize(width, height);
                    textureReady.set(true);
                    // Notifiers get the view's current parent, which is null when the view is
                    // detached.
                    for (PlayerStatusNotifier playerStatusNotifier : playerStatusNotifiers) {
                        playerStatusNotifier.surfaceTextureAvailable(playerView.getParent());
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    textureReady.set(false);
                    if(this.surface != null) {
                        this.surface.release();
                        this.surface = null;
                    }

                    for (PlayerStatusNotifier playerStatusNotifier : playerStatusNotifiers) {
                        playerStatusNotifier.surfaceTextureDestroyed();
                    }
                    // Returning true lets the TextureView release the SurfaceTexture itself; only
                    // the wrapping Surface is released here.
                    return true;
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                                             int width, int height) {
                    if (mCESARPlayer != null) {
                        // mCESARPlayer may not be initiated yet when this is called.
                        mCESARPlayer.setViewSize(width, height);
                    }
                    // Stored even with no player, so a later initCESAR can use it for the
                    // reference dimension.
                    mSurfaceTextureSize.set(0, 0, width, height);
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            };

    private final CESARPlayer.MoviePlayListener mMoviePlayListener =
            new CESARPlayer.MoviePlayListener() {

                @Override
                public void onPlaybackStarted() {
                    // Do nothing
                }

                @Override
                public void onSeekComplete(long positionUs) {
                    for (PlayerStatusNotifier playerStatusNotifier : playerStatusNotifiers) {
                        playerStatusNotifier.seekFinished(positionUs);
                    }
                }

                @Override
                public void onPlaybackPaused() {
                    // Notifiers learn of the pause first; then the finish callbacks run, but only
                    // if the flag was set. getAndSet clears the flag, so each range stop reports
                    // one finish.
                    playing.set(false);
                    for (PlayerStatusNotifier playerStatusNotifier : playerStatusNotifiers) {
                        playerStatusNotifier.pauseFinished();
                    }

                    if (playFinishCallbackFlag.getAndSet(false)) {
                        for (PlaybackProgressCallback playbackProgressCallback : playbackProgressCallbacks) {
                            playbackProgressCallback.onPlaybackFinished();
                        }
                    }
                }

                @Override
                public void onCompletion() {
                    // Only clears the playing flag; neither notifiers nor progress callbacks hear
                    // of completion.
                    playing.set(false);
                }

                @Override
                public void onError(int type) {
                    playing.set(false);

                    for (PlayerStatusNotifier playerStatusNotifier : playerStatusNotifiers) {
                        playerStatusNotifier.onError(type);
                    }
                }

                @Override
                public void onSnapshotDone() {
                    for (PlayerStatusNotifier playerStatusNotifier : playerStatusNotifiers) {
                        playerStatusNotifier.snapshotFinished();
                    }
                }

                @Override
                public void onPreparing(int percentage) {
                    for (PlayerStatusNotifier playerStatusNotifier : playerStatusNotifiers) {
                        playerStatusNotifier.onPreparing(percentage);
                    }
                }

                @Override
                public void onPrepared() {
                    prepareFinished.set(true);
                    for (PlayerStatusNotifier playerStatusNotifier : playerStatusNotifiers) {
                        playerStatusNotifier.onPrepared();
                    }
                }
            };

    /**
     * Truncates to the frame at or before time, then converts that frame back to microseconds. For
     * example, 50000 µs gives frame 1.5 → 1, and 1000000 / 30 = 33333.33 rounds up to 33334 µs.
     */
    public static long getLowerFrameBoundaryTimeBasedOn30FPS(long time) {
        //Convert time in microseconds to the number of frames based on 30 fps
        int frameNum = (int)(time * 30/ 1000000);

        return (long)Math.ceil(frameNum * 1000000L / 30.0F);
    }

    /**
     * Get the upper frame boundary based on 30fps.
     *
     * @param time     Time in microseconds to query the upper frame boundary
     * @return  Returns an absolute time in microseconds
     */
    public static long getUpperFrameBoundaryTimeBasedOn30FPS(long time) {
        // Zero stays zero, so the movie start remains reachable.
        if (time == 0) {
            return 0;
        }
        // For example, 50000 µs gives ceil(1.5) = frame 2, which is ceil(66666.67) = 66667 µs;
        // that differs from the input, so it is returned. When the computed boundary equals time,
        // the next frame's boundary is returned instead, so a positive time always maps to a point
        // after it.
        long frameNum = (long)Math.ceil(30L * time * 1e-06);
        long result = (long)Math.ceil(frameNum * 1000000L / 30.0);
        if (time != result) {
            return result;
        } else {
            result = (long)Math.ceil((frameNum + 1L) * 1000000L / 30.0);
            return result;
        }
    }

    /**
     * The view must exist before setup, which registers the surface listener on it.
     */
    private ScenePlayer(Context context) {
        playerView = new MovieView(context);
        playbackProgressCallbacks = new HashSet<>();
        setup();
    }

    public static ScenePlayer getInstance() {
        if (scenePlayer == null) {
            initialScenePlayer(App.getContext());
        }

        return scenePlayer;
    }

    private static void initialScenePlayer(Context context) {
        scenePlayer = new ScenePlayer(context);
    }

    /**
     * The listener is set first, so the manual call below covers only a surface that already
     * existed before registration.
     */
    private void setup() {
        playerView.setBackgroundColor(MOVIE_VIEW_BACKGROUND_COLOR);
        playerView.getTextureView().setSurfaceTextureListener(surfaceTextureListener);
        notifySurfaceTextureAvailable(surfaceTextureListener);
    }

    // Notify surfaceTextureListener manually for the case that the SurfaceTexture is already
    // available when surfaceTextureListener is set. There will be no callbacks
    // for surfaceTextureAvailable.
    private void notifySurfaceTextureAvailable(TextureView.SurfaceTextureListener surfaceTextureListener) {
        TextureView textureView = playerView.getTextureView();
        if (textureView != null && textureView.isAvailable()) {
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            int width = textureView.getWidth();
            int height = textureView.getHeight();
            surfaceTextureListener.onSurfaceTextureAvailable(surfaceTexture, width, height);
        }
    }

    /**
     * A constructor failure is rethrown as IllegalStateException. A successful build clears
     * released and swaps in a fresh timer, so no task from the old player keeps running. It then
     * loads the current project.
     */
    private void initCESAR(final boolean FLAG_ISPORTRAITMODE) {
        synchronized (mCodecLocker) {
            if (mCodecLocker.get()) return;
        }

        try {
            mCESARPlayer = new CESARPlayer(FLAG_ISPORTRAITMODE);
            released = false;
            mCESARPlayer.setSoftwareDecode(false);

        } catch (Exception e) {
           throw new IllegalStateException(e);
        }

        mCESARPlayer.setMoviePlayListener(mMoviePlayListener);
        releaseTimer();
        mTimer = new Timer("ScenePlayer");
        setMovie();
    }

    /**
     * Notifiers hear onStartPrepare even when no project is set, although nothing is then loaded
     * and prepareFinished stays false.
     */
    private void setMovie() {
        prepareFinished.set(false);
        for (PlayerStatusNotifier playerStatusNotifier : playerStatusNotifiers) {
            playerStatusNotifier.onStartPrepare();
        }

        if (project == null) {
            return;
        }

        project.getProject().setReferenceDimension(mSurfaceTextureSize.width(), mSurfaceTextureSize.height());
        // The start is the current scene's start with the marker first, rounded up to a frame
        // boundary; for the whole movie it is 0, which stays 0.
        long startTime = getUpperFrameBoundaryTimeBasedOn30FPS((currentSceneIndex != -1)? getSceneStartPosition(currentSceneIndex, true) : 0L);

        if (mCESARPlayer != null) {
            mCESARPlayer.setMovie(project.getProject().toMovie(), startTime);
        }
    }

    /**
     * Cancelling the timer drops all its scheduled tasks, and clearing the task field lets
     * startPeriodicUpdatePositionTask schedule again on the next timer.
     */
    private synchronized void releaseTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

        mPeriodicUpdatePositionTask = null;
    }

    private synchronized void releaseCESARPlayer() {
        if (mCESARPlayer != null) {
            mCESARPlayer.release();
            mCESARPlayer = null;
        }
        playing.set(false);
    }

    /**
     * Does not pause the engine; it only stops position updates, sets the scene index and clears
     * the playing flag.
     */
    private void resetPlayer(int sceneIndex) {
        stopPeriodicUpdatePositionTask();
        currentSceneIndex = sceneIndex;
        playing.set(false);
    }

    /** The mode the player is to render in; image exports ask for PLAYBACK_HIGH_QUALITY. */
    public EditingManager.EditingMode playbackQuality = EditingManager.EditingMode.PLAYBACK_NORMAL;

    /**
     * Makes a new player for a changed playbackQuality and loads the project into it (the
     * CESARPlayer constructor takes no mode yet, so its engine still starts in PLAYBACK_NORMAL).
     */
    public void reload() {
        // Orientation comes from MovieView's global mode rather than the surface's width and
        // height, unlike the rebuild done in onSurfaceTextureAvailable.
        releaseCESARPlayer();
        initCESAR(MovieView.isPortraitMode());
    }

    /** True once release() has run: the player takes no more snapshots. */
    public volatile boolean released = false;

    /** The engine's player (its editing manager takes the snapshots), or null before a surface arrives. */
    public CESARPlayer getController() {
        return mCESARPlayer;
    }

    /** Stops playback and its position updates, so the movie prepared next starts clean. */
    public void reset() {
        resetPlayer(currentSceneIndex);
    }

    public MovieView getMovieView() {
        return playerView;
    }

    public void refreshMovie() {
        // Refreshes at the current scene's start with the marker first, rounded up to a frame
        // boundary.
        refreshMovie(getUpperFrameBoundaryTimeBasedOn30FPS(getSceneStartPosition(getCurrentSceneIndex(), true)));
    }

    public void refreshMovie(long refreshUs) {
        if (mCESARPlayer != null) {
            mCESARPlayer.refreshMovie(refreshUs);
        }
    }

    public void refreshWithReCompile() {
        // Rebuilds the movie from the project and prepares it again, so isPrepared returns false
        // until onPrepared.
        setMovie();
    }

    public void setProject(ProjectItem project) {
        setProject(project, -1);
    }

    /**
     * Ratio codes 0, 2 and 4 select landscape, portrait and square; any other code falls back to
     * landscape. The mode is set on MovieView statically before the view updates its ratio.
     * Without a player, the project is loaded later, when a surface arrives and initCESAR runs.
     */
    public void setProject(ProjectItem project, int sceneIndex) {
        resetPlayer(sceneIndex);
        this.project = project;

        int projectRatio = project.getAspectRatio();
        if (projectRatio == 0) {
            MovieView.setMode(MovieView.Mode.LANDSCAPE);
        } else if (projectRatio == 2) {
            MovieView.setMode(MovieView.Mode.PORTRAIT);
        } else if (projectRatio == 4) {
            MovieView.setMode(MovieView.Mode.SQUARE);
        } else {
            MovieView.setMode(MovieView.Mode.LANDSCAPE);
        }
        playerView.updateDisplayAspectRatio();

        if (mCESARPlayer != null) {
            setMovie();
        }
    }


    public boolean isReady() {
        return textureReady.get();
    }

    public boolean isPrepared() {
        return prepareFinished.get();
    }

    public ProjectItem getProjectItem() {
        return project;
    }

    /**
     * Unlike playScene, this neither checks prepareFinished nor seeks first; playback resumes from
     * the current position.
     */
    public void play() {
        if (mCESARPlayer != null) {
            playing.set(true);
            mCESARPlayer.startAsync();
            startPeriodicUpdatePositionTask(this);
        }
    }

    /**
     * Seeks to the scene start without the marker first, then starts; before onPrepared it does
     * nothing at all.
     */
    public void playScene() {
        if (mCESARPlayer == null) {
            return;
        }

        if (prepareFinished.get()) {
            seekToSceneForPlay(currentSceneIndex);
            mCESARPlayer.startAsync();
            playing.set(true);
            startPeriodicUpdatePositionTask(this);
        }
    }

    /**
     * Updates stop before the engine pauses, so no progress is reported after pause; playing is
     * cleared at once rather than waiting for onPlaybackPaused.
     */
    public void pause() {
        stopPeriodicUpdatePositionTask();

        if (mCESARPlayer != null) {
            mCESARPlayer.pauseAsync();
        }
        playing.set(false);
    }

    /** Halts playback, as a user pause does: the playback is not reported as finished. */
    public void stop() {
        pause();
    }

    public void release() {
        // Set first; a later surface can still build a new player through
        // onSurfaceTextureAvailable, and initCESAR then clears this flag.
        released = true;
        releaseTimer();
        releaseCESARPlayer();

        detachMovieView();
    }

    /**
     * Returns when no timer exists yet or a task is already running, so repeated play calls
     * schedule one task. The range is the whole movie for index -1; otherwise it is the bounds of
     * the scene's clip on track 0. The task first runs after 100 ms and then every 100 ms.
     */
    private synchronized void startPeriodicUpdatePositionTask(PeriodicUpdatePositionTask.PeriodicUpdatePositionListener listener) {
        if (mTimer == null)
            return;
        if (mPeriodicUpdatePositionTask != null)
            return;

        PlayRangeController playRangeController;

        if (currentSceneIndex == -1) {

            playRangeController = new PlayRangeController(0L, getDurationUs(), this);
        } else {

            MovieEffectClip playUnit = project.getProject().getClip(0, currentSceneIndex);
            playRangeController = new PlayRangeController(playUnit.getBeginUs(), playUnit.getEndUs(), this);
        }
        mPeriodicUpdatePositionTask = new PeriodicUpdatePositionTask(playRangeController, listener);

        mTimer.schedule(mPeriodicUpdatePositionTask, 100L, 100L);
    }

    private synchronized void stopPeriodicUpdatePositionTask() {
        if (mPeriodicUpdatePositionTask != null) {
            mPeriodicUpdatePositionTask.cancel();
        }
        mPeriodicUpdatePositionTask = null;

    }

    public void seekUs(long seekUs) {
        if (mCESARPlayer == null) {
            return;
        }

        // For example, 50000 µs becomes 66667 µs, the next 30 fps frame boundary.
        seekUs = getUpperFrameBoundaryTimeBasedOn30FPS(seekUs);
        mCESARPlayer.seekToAsync(seekUs, true);
    }

    /**
     * Seeks with the marker first, whereas seekToSceneForPlay does not.
     */
    public void seekToSceneMarker(int index) {
        seekToScene(index, true);
    }

    public void seekToSceneForPlay(int index) {
        seekToScene(index, false);
    }

    /** Shows scene index again after its clips changed: the movie is refreshed at the scene's start. */
    public void updateScene(int index, boolean priorMarker) {
        // Index -1 is shown as scene 0.
        refreshMovie(getSceneStartPositionWithFrameAdjusted(index == -1 ? 0 : index, priorMarker));
    }

    public long getSceneStartPositionWithFrameAdjusted(int index, boolean priorMarker) {
        return getUpperFrameBoundaryTimeBasedOn30FPS(getSceneStartPosition(index, priorMarker));
    }

    private void seekToScene(int index, boolean priorMarker) {
        if (mCESARPlayer == null) {
            return;
        }

        // The whole-movie index -1 seeks to scene 0's start.
        if (index == -1) {
            index = 0;
        }
        long seekUs = getSceneStartPosition(index, priorMarker);

        seekUs(seekUs);
    }

    public void attachMovieView(ViewGroup movieContainer) {
        // If the view already sits in this container, nothing changes. A different container, or
        // null, first detaches the view from its current parent.
        boolean isValidMovieContainer = (movieContainer != playerView.getParent());

        if (isValidMovieContainer) {
            detachMovieView();

            // LinearLayout parameters are set whatever the container's type; both dimensions fill
            // the parent.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            playerView.setLayoutParams(lp);
            // Add playerView to the new parent
            if (movieContainer != null) {
                movieContainer.addView(playerView);
            }
        }
    }

    public void detachMovieView() {
        // Separate playerView from its previous parent
        ViewParent previousParent = playerView.getParent();
        if (previousParent != null) {
            ((ViewGroup) previousParent).removeView(playerView);
        }
    }

    @Override
    public long getCurrentPositionUs() {
        if (mCESARPlayer !=null) {
            return mCESARPlayer.getCurrentPositionUs();
        }

        // -1 when no player exists.
        return -1L;
    }

    @Override
    public void onPositionUpdated(long position) {
        for (PlaybackProgressCallback playbackProgressCallback : playbackProgressCallbacks) {
            playbackProgressCallback.onProgressChanged(position);
        }
    }

    @Override
    public void onRangeCheckStop() {
        // Order matters: updates stop, the flag is set, and then pause runs, so onPlaybackPaused
        // finds the flag and reports a finish.
        stopPeriodicUpdatePositionTask();
        //After onRangeCheckStop triggered from TimerTask, the CESARPlayer will call onPlaybackPause soon
        // Avoid onPlaybackFinished triggered when stopping by user.
        playFinishCallbackFlag.set(true);
        pause();
    }

    public void addPlaybackProgressCallback(PlaybackProgressCallback playbackProgressCallback) {
        playbackProgressCallbacks.add(playbackProgressCallback);
    }

    public long getSceneDuration(int index) {
        MovieEffectClip di = project.getProject().getClip(0, index);
        // A missing clip counts as zero duration.
        if (di == null) {
            return 0;
        }

        return di.getEndUs() - di.getBeginUs();
    }

    public SizeF getProjectAspectRatio() {
        final SizeF ratio16_9 = new SizeF(16f, 9f);
        final SizeF ratio9_16 = new SizeF(9f, 16f);
        final SizeF ratio1_1 = new SizeF(1f, 1f);

        ProjectItem projectItem = getProjectItem();
        if (projectItem == null) {
            return ratio16_9;
        }

        // Same codes as setProject: 0 is 16:9, 2 is 9:16, 4 is 1:1, and anything else or no
        // project is 16:9.
        switch (projectItem.getAspectRatio()) {
            case 0:
                return ratio16_9;
            case 2:
                return ratio9_16;
            case 4:
                return ratio1_1;
            default:
                return ratio16_9;
        }
    }

    long getSceneStartPosition(int sceneIndex, boolean markerFirst) {
        return project.getSceneStartPosition(sceneIndex, markerFirst);
    }

    long getSceneEndPosition(int sceneIndex) {
        // Scenes are the clips on track 0; a missing clip returns 0.
        MovieEffectClip timelineUnit = project.getProject().getClip(0, sceneIndex);
        if (timelineUnit == null) {
            return 0;
        }

        return timelineUnit.getEndUs();
    }

    public long getDurationUs() {
        if (project == null) {
            // -1 with no project; otherwise this is the end of the whole-movie play range.
            return -1L;
        }
        return project.getProject().getMaxEndTime();
    }

    /** Size of the player's surface, which has the project's aspect ratio; 0 x 0 before it exists. */
    public SizeF getSceneSize() {
        return new SizeF(mSurfaceTextureSize.width(), mSurfaceTextureSize.height());
    }

    public int getSceneCount() {
        if (project != null) {
            // Counts the clips on track 0, the same clips the other methods treat as scenes.
            return project.getProject().getClipCount(0);
        }
        return 0;
    }

    // Copy on write: a notifier, told, may add or remove one (a thumbnail generator's finishes it and removes itself).
    private CopyOnWriteArrayList<PlayerStatusNotifier> playerStatusNotifiers = new CopyOnWriteArrayList<>();

    public void addThumbnailCreateStatusNotifier(PlayerStatusNotifier thumbnailCreateStatusNotifier) {
        // Duplicates are skipped, so each notifier is told of each event once.
        if (!playerStatusNotifiers.contains(thumbnailCreateStatusNotifier)) {
            playerStatusNotifiers.add(thumbnailCreateStatusNotifier);
        }
    }

    public void removeThumbnailCreateStatusNotifier(PlayerStatusNotifier thumbnailCreateStatusNotifier) {
        if (playerStatusNotifiers.contains(thumbnailCreateStatusNotifier)) {
            playerStatusNotifiers.remove(thumbnailCreateStatusNotifier);
        }
    }

    /** The generator taking snapshots through this player; one at a time, a new one cancels the one before. */
    private SceneThumbnailGenerator thumbnailGenerator;

    public void addThumbnailGenerator(SceneThumbnailGenerator generator) {
        // Registering a different generator cancels the current one; registering the same one
        // again does nothing.
        if (thumbnailGenerator != null && thumbnailGenerator != generator) {
            thumbnailGenerator.cancelGeneration();
        }
        thumbnailGenerator = generator;
    }

    public void removeThumbnailGenerator(SceneThumbnailGenerator generator) {
        // Only the registered generator can clear itself.
        if (thumbnailGenerator == generator) {
            thumbnailGenerator = null;
        }
    }

    public void removePlaybackProgressCallback(PlaybackProgressCallback playbackProgressCallback) {
        playbackProgressCallbacks.remove(playbackProgressCallback);
    }

    public int getCurrentSceneIndex() {
        return currentSceneIndex;
    }

    public void setCurrentSceneIndex(int currentSceneIndex) {
        // Also seeks there, with the marker first; index -1 seeks to scene 0.
        this.currentSceneIndex = currentSceneIndex;
        seekToSceneMarker(currentSceneIndex);
    }

    public boolean asyncSnapFrame(int sceneIndex, boolean priorMarker, String filePath) {
        long intActualStartTime = project.getSceneStartPosition(sceneIndex, priorMarker);
        // The scene start is rounded up to a 30 fps boundary, just as seekUs rounds its target.
        long startTime = getUpperFrameBoundaryTimeBasedOn30FPS(intActualStartTime);
        return asyncSnapFrame(filePath, startTime);
    }

    public boolean asyncSnapFrame(String filePath, long timeUs) {
        // False means nothing was requested, either because there is no player or because playback
        // is running. Completion arrives later through onSnapshotDone, which calls
        // snapshotFinished.
        if (mCESARPlayer == null) {
            return false;
        }

        if (playing.get()){
            return false;
        }

        mCESARPlayer.snapFrame(filePath, timeUs);
        return true;
    }

    @Override
    public boolean isPlaying() {
        return playing.get();
    }

    /** Whether the player is playing or paused, as the preview screens show it. */
    public enum PlayerState {
        PLAYING,
        PAUSED
    }

    /** Runs work on the main thread after the player's pending view changes (attaching the display view). */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** A thumbnail was written: the snapshot moved the engine, so the current scene's frame is shown again. */
    public void onThumbnailReady() {
        // Without a project, no movie can be refreshed.
        if (project != null) {
            refreshMovie();
        }
    }

    /** Adds a status listener (the text tools' AI text page listener); the same as addThumbnailCreateStatusNotifier. */
    public void addListener(PlayerStatusNotifier listener) {
        addThumbnailCreateStatusNotifier(listener);
    }

    public void removeListener(PlayerStatusNotifier listener) {
        removeThumbnailCreateStatusNotifier(listener);
    }

    /**
     * Takes a picture of what each video track (the main track and the PiP tracks) shows at the
     * start of scene sceneIndex and keeps it as the representation bitmap of the track's group; the
     * notifiers hear snapshotGroupFinished once all are taken. False when nothing was requested (no
     * project or player yet, or playing), as with asyncSnapFrame.
     */
    public boolean snapshotScene(int sceneIndex) {
        // The movie and time are captured here, before the background thread starts.
        if (project == null || mCESARPlayer == null || playing.get()) {
            return false;
        }
        final MovieEdit movie = project.getProject();
        final long timeUs = project.getSceneStartPosition(sceneIndex, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Slot 0 keeps Java's default of 0, the main track, and the PiP indexes follow;
                // with pipCount 2 the array is [0, pip(0), pip(1)].
                int[] trackIndexes = new int[MovieEdit.pipCount + 1];
                for (int i = 0; i < MovieEdit.pipCount; i++) {
                    trackIndexes[i + 1] = MovieEdit.getPipIndex(i);
                }
                for (int trackIndex : trackIndexes) {
                    Track2 track = movie.getTrack(trackIndex);
                    // Tracks with no group are skipped; a null snapshot still replaces the group's
                    // bitmap.
                    if (track != null && track.group != null) {
                        track.group.setRepresentationBitmap(snapshotClip(movie, trackIndex, timeUs));
                    }
                }
                // Notifiers are called on the main thread once every track has been tried.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PlayerStatusNotifier playerStatusNotifier : playerStatusNotifiers) {
                            playerStatusNotifier.snapshotGroupFinished();
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    /**
     * The picture the track's clip at timeUs shows: a photo decoded small, or a video's frame at
     * that point of the clip; null for a clip without a media file (a title, a color board) or
     * when no clip is there.
     */
    private static Bitmap snapshotClip(MovieEdit movie, int trackIndex, long timeUs) {
        // Takes the first clip with begin ≤ timeUs < end whose timeline clip is a TimelinePiPClip;
        // that match decides the result even when it is null.
        for (MovieEffectClip unit : movie.getClips(trackIndex)) {
            if (unit.getBeginUs() > timeUs || unit.getEndUs() <= timeUs || !(unit.getTimelineClip() instanceof TimelinePiPClip)) {
                continue;
            }
            TimelinePiPClip clip = (TimelinePiPClip) unit.getTimelineClip();
            if (clip.getFilePath() == null) {
                return null;
            }
            if (clip.isVideo()) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(clip.getFilePath());
                    // The file position is the clip's in-point plus the offset into the clip. For
                    // example, in-point 500000, begin 2000000 and timeUs 3000000 give 1500000 µs,
                    // read at the closest sync frame.
                    return retriever.getFrameAtTime(clip.getInTimeUs() + timeUs - unit.getBeginUs(), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (RuntimeException e) {
                    return null;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        // already released
                    }
                }
            }
            // Pictures are decoded at a 320x320 target size; a clip that is neither picture nor
            // video returns null.
            return clip.isPicture() ? BitmapUtils.decodeSampledBitmap(clip.getFilePath(), 320, 320, Bitmap.Config.ARGB_8888) : null;
        }
        return null;
    }
}
