/*
 * Delivers the generator's current result to a callback: mode 0 passes the current scene index,
 * and any other mode passes the current thumbnail path.
 */
package app.thumbnail;

import com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator;

public final class ThumbnailCallbackRunnable implements Runnable {
    public final int mode;
    public final SceneThumbnailGenerator generator;
    public final SceneThumbnailGenerator.ThumbnailGeneratorCallback callback;

    public ThumbnailCallbackRunnable(SceneThumbnailGenerator generator, SceneThumbnailGenerator.ThumbnailGeneratorCallback callback, int mode) {
        super();
        this.mode = mode;
        this.generator = generator;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // The index is read when the task runs, not when it is built, so the callback sees
                // the value at run time.
                int sceneIdx = this.generator.currentSceneIndex.get();
                this.callback.onThumbnailCreated(sceneIdx);
                break;
            default:
                String thumbnailPath = this.generator.currentThumbnailPath;
                this.callback.onThumbnailCreated(thumbnailPath);
                break;
        }
    }
}
