/*
 * Sets a text clip's opacity as an undoable step. doCommand applies newValue and undoCommand
 * applies oldValue, both through the same apply path, which pushes the change to the scene and
 * saves the project.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

/**
 * Undoable change of a title's opacity.
 */
public class FaceOpacityCommand implements UndoRedoCommand {

    public final TextToolEditor controller;
    public final TextClip clip;
    public final float newValue;
    public final int sceneIndex;
    public final float oldValue;

    public FaceOpacityCommand(TextToolEditor controller, TextClip clip, float newValue, int sceneIndex, float oldValue) {
        this.controller = controller;
        this.clip = clip;
        this.newValue = newValue;
        this.sceneIndex = sceneIndex;
        this.oldValue = oldValue;
    }

    @Override
    public void doCommand() {
        apply(newValue);
    }

    @Override
    public void undoCommand() {
        apply(oldValue);
    }

    private void apply(float opacity) {
        clip.setOpacity(opacity);
        // This runs after setOpacity and before refreshScene, so the refresh works on the synced
        // title data.
        clip.syncTitleData();
        controller.refreshScene(sceneIndex, false, true);
        // Marking the scene and saving follow the refresh, once for each do or undo.
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
    }
}
