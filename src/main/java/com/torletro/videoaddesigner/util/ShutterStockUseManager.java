package com.torletro.videoaddesigner.util;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.editing.project.SceneItem;

import app.pip.SceneEditor;

/**
 * Tracks whether the open project uses Shutterstock content, that is a file downloaded into the
 * Shutterstock folders: imageUseSSContent for the layers (PiP) of the scenes, masterUseSSContent
 * for the scenes' main clips. The editor tools update it after adding, replacing or deleting.
 */
public class ShutterStockUseManager {

    private static final ShutterStockUseManager instance = new ShutterStockUseManager();

    public static ShutterStockUseManager getInstance() {
        return instance;
    }

    /** The editor the last update scanned; updateMasterUseSSContent rescans it. */
    private SceneEditor sceneEditor;
    public boolean imageUseSSContent;
    public boolean masterUseSSContent;

    public void updateImageUseSSContent(SceneEditor editor) {
        sceneEditor = editor;
        imageUseSSContent = false;
        if (editor == null) return;
        for (int i = 0; i < editor.getSceneCount() && !imageUseSSContent; i++) {
            SceneItem scene = editor.buildSceneItem(i, false, false);
            if (scene == null) continue;
            for (int layer : scene.getSubItemIndexSet()) {
                for (MovieEffectClip unit : scene.getSubItems(layer)) {
                    if (isShutterstock(unit, editor.getClipExtraInfo(unit, i))) {
                        imageUseSSContent = true;
                    }
                }
            }
        }
        updateMasterUseSSContent();
    }

    public void updateMasterUseSSContent() {
        masterUseSSContent = false;
        SceneEditor editor = sceneEditor;
        if (editor == null) return;
        for (int i = 0; i < editor.getSceneCount() && !masterUseSSContent; i++) {
            SceneItem scene = editor.buildSceneItem(i, false, false);
            if (scene != null && isShutterstock(scene.getMainItem(), editor.projectItem.getClipExtraInfo(i, 0, 0))) {
                masterUseSSContent = true;
            }
        }
    }

    /** A clip counts when its file, or the source it was made from, lies in a Shutterstock folder. */
    private static boolean isShutterstock(MovieEffectClip unit, ExtraProjectInfo.ClipExtraInfo info) {
        String path = unit != null && unit.getTimelineClip() instanceof VideoClip
                ? ((VideoClip) unit.getTimelineClip()).getFilePath() : null;
        String source = info != null ? info.getSourceFilePath() : null;
        return inFolder(path) || inFolder(source);
    }

    private static boolean inFolder(String path) {
        return path != null && (path.contains(App.getShutterstockDir(0)) || path.contains(App.getShutterstockDir(1)));
    }
}
