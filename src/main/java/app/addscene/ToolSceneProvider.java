/*
 * Adapts the layout listener to ToolListenerSceneProvider for PaletteCommandCreator, exposing only
 * the fragment's main timeline as the scene editor. The other getters return null and the two void
 * hooks do nothing, so callers can rely on the scene editor alone.
 */
package app.addscene;

import android.util.Size;

import com.torletro.videoaddesigner.ScenePlayer.HighlightItemController;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider;

import app.pip.SceneEditor;
import app.thumbnail.ScenePositionState;

public class ToolSceneProvider implements ToolListenerSceneProvider {
    public final SceneLayoutListener layoutListener;

    public ToolSceneProvider(SceneLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public final ScenePositionState getCurrentSceneInfo() {
        return null;
    }

    @Override
    public final ScenePlayer getScenePlayer() {
        return null;
    }

    @Override
    public final SceneEditor getSceneEditor() {
        // Read at call time, so it returns whatever mainTimeline holds when a tool asks, not when
        // this provider was built.
        return layoutListener.owner.mainTimeline;
    }

    @Override
    public final SceneLayoutInfoProvider getSceneViewLayoutInfoProvider() {
        return null;
    }

    @Override
    public final HighlightItemController getHighlightItemController() {
        return null;
    }

    @Override
    public final void updateCurrentThumbnail() {
    }

    @Override
    public final void stopScenePlaying() {
    }

    @Override
    public final Size getSceneViewItemSize() {
        return null;
    }
}
