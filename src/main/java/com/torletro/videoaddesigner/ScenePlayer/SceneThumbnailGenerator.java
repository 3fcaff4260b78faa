package com.torletro.videoaddesigner.ScenePlayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.thumbnail.ThumbnailCallbackRunnable;
import app.thumbnail.ThumbnailGeneratorTask;

/**
 * Makes one thumbnail per scene by having the player snapshot each scene's first frame. Scenes
 * are taken one at a time from pendingScenes on a worker thread (ThumbnailGeneratorTask mode 1,
 * then the snapshot in mode 5); when the player reports the snapshot, the path is stored in the
 * ThumbnailManager, the callback hears of it, and the next scene is taken. A -1 in the queue ends
 * the run and the callback gets the list of scene indexes done.
 */
public class SceneThumbnailGenerator {

    public enum GeneratorState {
        IDLE,
        RUNNING,
        STOP,
        CANCEL
    }

    /** Told of each thumbnail made and of the end of the run, on the UI thread. */
    public interface ThumbnailGeneratorCallback {

        void finishThumbnailGeneration(ArrayList sceneThumbnailGenerated);

        default void onThumbnailCreated(int sceneIndex) {}

        default void onThumbnailCreated(String filePath) {}

        default void onThumbnailError(int errorCode) {}
    }

    public final ThumbnailManager thumbnailManager;
    public final ScenePlayer player;
    public final ViewGroup container;
    public final Activity activity;
    public final Handler handler;
    private final HandlerThread handlerThread;

    public final LinkedBlockingQueue<Integer> pendingScenes = new LinkedBlockingQueue<>();
    public final AtomicInteger currentSceneIndex = new AtomicInteger(-1);
    public final AtomicBoolean running = new AtomicBoolean(false);
    public volatile GeneratorState state = GeneratorState.IDLE;
    public volatile String currentThumbnailPath;

    /** Snapshot format and size; null or 0 let the engine use JPEG at its own size. */
    public Bitmap.CompressFormat compressFormat = null;
    public int thumbnailWidth = 0;
    public int thumbnailHeight = 0;

    private ThumbnailGeneratorCallback callback;
    private final ArrayList<Integer> generatedScenes = new ArrayList<>();

    private final PlayerStatusNotifier snapshotNotifier = new PlayerStatusNotifier() {
        @Override
        public void surfaceTextureAvailable(ViewParent parent) {}

        @Override
        public void surfaceTextureDestroyed() {}

        @Override
        public void onPreparing(int progress) {}

        @Override
        public void onPrepared() {}

        @Override
        public void seekFinished(long positionUs) {}

        @Override
        public void pauseFinished() {}

        @Override
        public void snapshotFinished() {
            if (running.get()) {
                activity.runOnUiThread(new ThumbnailGeneratorTask(SceneThumbnailGenerator.this, 2));
            }
        }

        @Override
        public void onError(int errorCode) {
            if (running.get() && callback != null) {
                callback.onThumbnailError(errorCode);
            }
        }
    };

    public SceneThumbnailGenerator(ThumbnailManager thumbnailManager, ScenePlayer player, ViewGroup container, Activity activity) {
        this.thumbnailManager = thumbnailManager;
        this.player = player;
        this.container = container;
        this.activity = activity;
        handlerThread = new HandlerThread("SceneThumbnailGenerator");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public void setThumbnailGeneratorCallback(ThumbnailGeneratorCallback callback) {
        this.callback = callback;
    }

    /** The scenes of the next run, in order. */
    public void setSceneIndexToGenerate(List<Integer> sceneIndexes) {
        pendingScenes.clear();
        pendingScenes.addAll(sceneIndexes);
    }

    public boolean isThumbnailGenerating() {
        return running.get();
    }

    public void startGenerateTask() {
        generatedScenes.clear();
        pendingScenes.add(-1);
        state = GeneratorState.RUNNING;
        running.set(true);
        player.addThumbnailCreateStatusNotifier(snapshotNotifier);
        handler.post(new ThumbnailGeneratorTask(this, 1));
    }

    /** The current scene's snapshot is written: record it and take the next scene. */
    public void continueGeneration() {
        int sceneIndex = currentSceneIndex.get();
        thumbnailManager.replaceThumbnailAtSceneIndex(sceneIndex, currentThumbnailPath);
        generatedScenes.add(sceneIndex);
        if (callback != null) {
            new ThumbnailCallbackRunnable(this, callback, 0).run();
            new ThumbnailCallbackRunnable(this, callback, 1).run();
        }
        if (state == GeneratorState.RUNNING) {
            handler.post(new ThumbnailGeneratorTask(this, 1));
        } else if (state == GeneratorState.STOP) {
            finishGeneration();
        }
    }

    /** Ends the run at once; the callback still gets what was done so far. */
    public void stopGeneration() {
        state = GeneratorState.STOP;
        pendingScenes.clear();
        finishGeneration();
    }

    /** Ends the run without telling the callback. */
    public void cancelGeneration() {
        state = GeneratorState.CANCEL;
        pendingScenes.clear();
        running.set(false);
        player.removeThumbnailCreateStatusNotifier(snapshotNotifier);
    }

    public void finishGeneration() {
        if (!running.getAndSet(false)) {
            return;
        }
        player.removeThumbnailCreateStatusNotifier(snapshotNotifier);
        if (state != GeneratorState.CANCEL) {
            state = GeneratorState.IDLE;
            if (callback != null) {
                callback.finishThumbnailGeneration(new ArrayList<>(generatedScenes));
            }
        }
    }

    public void release() {
        cancelGeneration();
        callback = null;
        handlerThread.quitSafely();
    }
}
