package com.torletro.videoaddesigner.toolfragment.toollistenerimp;

import android.util.Size;

import com.torletro.videoaddesigner.ScenePlayer.HighlightItemController;
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer;
import com.torletro.videoaddesigner.ui.Scene.SceneLayoutInfoProvider;

import app.pip.SceneEditor;
import app.thumbnail.ScenePositionState;

/**
 * What the editor gives tool listeners and tool fragments about its scenes: the scene editor, the
 * player, the scene being shown and the scene view's layout.
 */
public interface ToolListenerSceneProvider {
    SceneEditor getSceneEditor();

    ScenePlayer getScenePlayer();

    ScenePositionState getCurrentSceneInfo();

    Size getSceneViewItemSize();

    HighlightItemController getHighlightItemController();

    SceneLayoutInfoProvider getSceneViewLayoutInfoProvider();

    void stopScenePlaying();

    void updateCurrentThumbnail();

    /**
     * True while the scene is being played as a preview.
     */
    default boolean isPreviewing() {
        ScenePlayer player = getScenePlayer();
        return player != null && player.isPlaying();
    }

    /**
     * Shows the layer list; providers without one do nothing.
     */
    default void displayLayerFragment() {
    }

    /**
     * Shows or hides the scene duration text; providers without one do nothing.
     */
    default void setSceneDurationTextVisibility(int visibility) {
    }

    /**
     * True while a tool panel keeps the scene moved up; providers that never move it answer false.
     */
    default boolean isSceneMovedUp() {
        return false;
    }

    /**
     * Moves the scene up for a tool panel (true) or back down (false); providers without a movable
     * scene do nothing.
     */
    default void moveUpScene(boolean moveUp) {
    }

    /**
     * Sets how far the next moveUpScene(true) raises the scene; providers without one ignore it.
     */
    default void setSceneMoveUpPercentage(float percentage) {
    }
}
