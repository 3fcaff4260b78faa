/*
 * Shared scene position state: the current and requested scene indices are atomic, while the last
 * index, selected clip and refresh flag are plain fields. A value of -1 marks an index that is not
 * set.
 */
package app.thumbnail;

import com.torletro.cheetah.movie.MovieEffectClip;

import java.util.concurrent.atomic.AtomicInteger;

public class ScenePositionState {
    public final AtomicInteger sceneIndex = new AtomicInteger(-1);
    public final AtomicInteger requestedSceneIdx = new AtomicInteger(-1);
    public int lastIndex = -1;
    public MovieEffectClip editor = null;
    public boolean needRefreshPreview = false;

    public final void updateCurrentScene(int sceneIdx) {
        sceneIndex.set(sceneIdx);
        // Setting a current scene also clears any pending preview refresh.
        needRefreshPreview = false;
    }

    public final int getSceneIndex() {
        return sceneIndex.get();
    }

    /**
     * A newly selected clip invalidates the last index, so it is reset to -1.
     */
    public final void setSelectedClip(MovieEffectClip clip) {
        this.editor = clip;
        this.lastIndex = -1;
    }
}
