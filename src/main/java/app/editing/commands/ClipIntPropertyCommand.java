/*
 * Undoable command that sets a text clip's backdrop type to one of two stored integers, rebuilds
 * the clip's title data, refreshes the scene it sits in, marks that scene modified and saves the
 * project file. doCommand and undoCommand run the same four steps and differ only in which value
 * they write.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

public class ClipIntPropertyCommand implements UndoRedoCommand {

    public final TextToolEditor controller;
    public final TextClip clip;
    public final int newValue;
    public final int sceneIndex;
    public final int oldValue;

    public ClipIntPropertyCommand(TextToolEditor controller, TextClip clip, int newValue, int sceneIndex,int oldValue){
        this.controller = controller;
        this.clip = clip;
        this.newValue = newValue;
        this.sceneIndex = sceneIndex;
        this.oldValue = oldValue;
    }

    @Override
    public void doCommand() {
        clip.setBackdropType(newValue);
        clip.syncTitleData();
        int index = sceneIndex;
        // refreshScene comes after syncTitleData so the redraw picks up the rebuilt title data.
        controller.refreshScene(index, false, true);
        controller.sceneProvider.getSceneEditor().setSceneModified(index);
        // The save runs on every do and undo, so each undo or redo step reaches the project file
        // at once.
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
    }

    @Override
    public void undoCommand() {
        clip.setBackdropType(oldValue);
        clip.syncTitleData();
        int index = sceneIndex;
        controller.refreshScene(index, false, true);
        controller.sceneProvider.getSceneEditor().setSceneModified(index);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
    }
}
