/*
 * Records a title's backdrop colour change as an undo step. The command holds the new and previous
 * style item, each with its opacity. Do and undo each pass one pair to
 * TextToolEditor.applyBackdropColor, then flag the scene as modified and save the project.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

/**
 * Undoable change of a title's backdrop colour: the new item and opacity, or the backdrop the
 * title had before.
 */
public class BackdropColorCommand implements UndoRedoCommand {

    public final TextToolEditor controller;
    public final TextClip clip;
    public final TextStyleItem2 newItem;
    public final float newOpacity;
    public final int sceneIndex;
    /**
     * The pair that undo restores, kept exactly as passed in. It must describe the title's
     * backdrop before the change, or undo puts back the wrong colour.
     */
    public final TextStyleItem2 oldItem;
    public final float oldOpacity;

    public BackdropColorCommand(TextToolEditor controller, TextClip clip, TextStyleItem2 newItem, float newOpacity,
                                int sceneIndex, TextStyleItem2 oldItem, float oldOpacity) {
        this.controller = controller;
        this.clip = clip;
        this.newItem = newItem;
        this.newOpacity = newOpacity;
        this.sceneIndex = sceneIndex;
        this.oldItem = oldItem;
        this.oldOpacity = oldOpacity;
    }

    @Override
    public void doCommand() {
        TextToolEditor.applyBackdropColor(controller, clip, newItem, newOpacity, sceneIndex);
        save();
    }

    @Override
    public void undoCommand() {
        TextToolEditor.applyBackdropColor(controller, clip, oldItem, oldOpacity, sceneIndex);
        save();
    }

    /**
     * Shared by do and undo: the scene is flagged before the save, so the saved project holds
     * whichever pair was applied last.
     */
    private void save() {
        controller.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(controller.sceneProvider.getSceneEditor(), controller.activityProvider.getActivity());
    }
}
