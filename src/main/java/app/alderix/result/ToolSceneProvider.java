/*
 * Adapts a SceneEditor to the tool-listener scene-provider interface and supplies nothing else. It
 * is the only member backed by state. Every other getter returns null, and both void methods
 * return without doing anything.
 */
package app.alderix.result;

import android.util.Size;

import app.pip.SceneEditor;
import app.thumbnail.ScenePositionState;

import com.torletro.videoaddesigner.ScenePlayer.HighlightItemController;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider;

/**
 * With this provider, callers must cope with a null player, scene info, item size, highlight
 * controller and layout info provider.
 */
public final class ToolSceneProvider implements ToolListenerSceneProvider {
    /**
     * Set once in the constructor and returned unchanged; it is never replaced.
     */
    public final SceneEditor sceneEditor;

    public ToolSceneProvider(SceneEditor sceneEditor) {
        this.sceneEditor = sceneEditor;
    }

    @Override
    public final SceneEditor getSceneEditor() {
        return this.sceneEditor;
    }

    @Override
    public final ScenePlayer getScenePlayer() {
        return null;
    }

    @Override
    public final ScenePositionState getCurrentSceneInfo() {
        return null;
    }

    @Override
    public final Size getSceneViewItemSize() {
        return null;
    }

    @Override
    public final HighlightItemController getHighlightItemController() {
        return null;
    }

    @Override
    public final SceneLayoutInfoProvider getSceneViewLayoutInfoProvider() {
        return null;
    }

    /**
     * Empty on purpose here, so any request to stop playback does nothing through this provider.
     */
    @Override
    public final void stopScenePlaying() {
    }

    @Override
    public final void updateCurrentThumbnail() {
    }
}
