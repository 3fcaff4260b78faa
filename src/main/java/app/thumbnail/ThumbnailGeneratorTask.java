/*
 * A single runnable whose mode selects one step of thumbnail generation. Mode 1 takes the next
 * scene index from the generator's pending queue. It finishes on the UI thread on -1 or
 * interruption; otherwise it generates a path and posts mode 5 to the generator's handler. Mode 5,
 * or any mode above 4, snapshots the scene's start frame into that path. Modes 2 and 3 continue
 * and stop generation, and modes 0 and 4 both finish it. Modes 1 and 5 share state through
 * currentSceneIndex and currentThumbnailPath.
 */
package app.thumbnail;

import android.app.Activity;
import android.graphics.Bitmap;

import com.torletro.cesar.editingmanager.EditingManager;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator;

import java.util.concurrent.atomic.AtomicInteger;

public final class ThumbnailGeneratorTask implements Runnable {
    public final int mode;
    public final SceneThumbnailGenerator generator;

    public ThumbnailGeneratorTask(SceneThumbnailGenerator generator, int mode) {
        super();
        this.mode = mode;
        this.generator = generator;
    }

    @Override
    public final void run() {
        AtomicInteger sceneIdx = null;
        switch (this.mode) {
            case 0:
                this.generator.finishGeneration();
                break;
            case 1:
                Activity activity = this.generator.activity;
                // On cancel, nothing is taken from the queue and nothing further is posted.
                if (this.generator.state == SceneThumbnailGenerator.GeneratorState.CANCEL) {
                    break;
                }

                try {
                    // An empty queue returns without posting a finish or a snapshot, so the chain
                    // stops here.
                    if (this.generator.pendingScenes.isEmpty()) {
                        return;
                    }

                    // A scene index of -1 ends the generation.
                    sceneIdx = this.generator.currentSceneIndex;
                    // take() blocks while the queue is empty; an interruption sends the generator
                    // to finish on the UI thread.
                    sceneIdx.set((int) this.generator.pendingScenes.take());
                    if (sceneIdx.get() == -1) {
                        activity.runOnUiThread(new ThumbnailGeneratorTask(this.generator, 0));
                        return;
                    }
                    // The path must be set before the snapshot task is posted, because mode 5
                    // reads it.
                    this.generator.currentThumbnailPath = this.generator.thumbnailManager.generateThumbnailPath();

                    // The snapshot step runs on the generator's handler rather than on the calling
                    // thread.
                    this.generator.handler.post(new ThumbnailGeneratorTask(this.generator, 5));
                    break;
                } catch (InterruptedException e) {
                    activity.runOnUiThread(new ThumbnailGeneratorTask(this.generator, 0));
                    break;
                }
            case 2:
                this.generator.continueGeneration();
                break;
            case 3:
                this.generator.stopGeneration();
                break;
            case 4:
                this.generator.finishGeneration();
                break;
            default:
                Bitmap.CompressFormat prevFileCompressFormat = this.generator.compressFormat;
                sceneIdx = this.generator.currentSceneIndex;
                ScenePlayer player = this.generator.player;
                // Without a compress format or with a zero dimension, the snapshot is written as
                // JPEG and -1 is passed for both width and height.
                if (prevFileCompressFormat == null ||
                        this.generator.thumbnailWidth == 0
                        || this.generator.thumbnailHeight == 0
                )
                {
                    int scenePosition = sceneIdx.get();
                    String thumbnailPath = this.generator.currentThumbnailPath;
                    // The seek time is the scene's start position from the player and is logged in
                    // microseconds.
                    long position = player.getSceneStartPositionWithFrameAdjusted(scenePosition, true);
                    // When there is no controller or the player was released, no file is written
                    // and nothing is posted.
                    if (player.getController() != null && !player.released) {
                        EditingManager eManager = player.getController().editingManager;
                        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                        eManager.logVerbose("snapshotFrame: seekTimeUs: %d", position);
                        eManager.renderEngine.snapshotFrame(compressFormat, -1, -1, thumbnailPath, position);
                    }
                    break;
                } else {
                    int scenePosition = sceneIdx.get();
                    String thumbnailPath = this.generator.currentThumbnailPath;
                    prevFileCompressFormat = this.generator.compressFormat;
                    int prevFileWidth = this.generator.thumbnailWidth;
                    int prevFileHeight = this.generator.thumbnailHeight;

                    // Uses the configured format and size; the file goes to the path chosen in
                    // mode 1.
                    long startScenePosition = player.getSceneStartPositionWithFrameAdjusted(scenePosition, true);
                    if (player.getController() != null && !player.released) {
                        EditingManager eManager = player.getController().editingManager;
                        if (prevFileWidth != 0 && prevFileHeight != 0) {
                            eManager.logVerbose("snapshotFrame: size %dx%d, seekTimeUs: %d", new Object[]{prevFileWidth, prevFileHeight, startScenePosition});
                            eManager.renderEngine.snapshotFrame(prevFileCompressFormat, prevFileWidth, prevFileHeight, thumbnailPath, startScenePosition);
                        } else {
                            eManager.logVerbose("snapshotFrame: seekTimeUs: %d", startScenePosition);
                            eManager.renderEngine.snapshotFrame(prevFileCompressFormat, -1, -1, thumbnailPath, startScenePosition);
                        }
                    }
                    break;
                }
        }

    }
}
