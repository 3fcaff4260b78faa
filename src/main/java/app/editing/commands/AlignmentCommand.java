/*
 * Records a title's text alignment change as an undo step. Redo and undo both go through one apply
 * step with the new or old value. That step sets the alignment, syncs the title data, redraws the
 * scene, marks it modified and saves the project.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

/**
 * Undoable change of a title's text alignment.
 */
public class AlignmentCommand implements UndoRedoCommand {

    public final TextToolEditor controller;
    public final TextClip clip;
    public final int newValue;
    public final int sceneIndex;
    public final int oldValue;

    public AlignmentCommand(TextToolEditor controller, TextClip clip, int newValue, int sceneIndex, int oldValue) {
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

    /**
     * The clip is changed and synced before the redraw, and the scene is flagged before the save,
     * so each do or undo is written to the project.
     */
    private void apply(int alignment) {
        clip.setTextAlignment(alignment);
        clip.syncTitleData();
        controller.refreshScene(sceneIndex, false, true);
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
    }
}
