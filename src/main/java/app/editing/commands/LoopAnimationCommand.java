/*
 * Makes a text clip's animation loop, as an undoable command. doCommand always applies the new
 * motion name with the fixed value 3000000L. undoCommand restores the name and duration captured
 * at construction. Both directions then refresh the scene player through the handler and save the
 * project file, so the saved project follows every do and undo.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

public final class LoopAnimationCommand implements UndoRedoCommand {
    public final TextAnimationToolHandler context;
    public final String newName;
    public final String previousName;
    public final TextClip sceneItem;
    /**
     * Holds the duration passed to the constructor; only undoCommand reads it, because doCommand
     * uses its own fixed value.
     */
    public final long previousDuration;

    public LoopAnimationCommand(TextClip sceneItem, String beforeAnimationName, long duration,
            TextAnimationToolHandler context, String newName) {
        this.sceneItem = sceneItem;
        previousName = beforeAnimationName;
        previousDuration = duration;
        this.context = context;
        this.newName = newName;
    }

    @Override
    public void doCommand() {
        sceneItem.setLoopingMotion(3000000L, newName);
        TextAnimationToolHandler.refreshScenePlayer(context);
        ProjectManager.instance.saveProjectFile(
                context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }

    @Override
    public void undoCommand() {
        sceneItem.setLoopingMotion(previousDuration, previousName);
        TextAnimationToolHandler.refreshScenePlayer(context);
        ProjectManager.instance.saveProjectFile(
                context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }
}
