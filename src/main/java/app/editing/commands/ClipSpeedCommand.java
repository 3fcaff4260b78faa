/*
 * Undoable command that applies a speed value to a text clip through the editor's applyBorder
 * call, marks the scene modified, and saves the project. doCommand and undoCommand run the same
 * three steps in the same order: apply the value, call setSceneModified(sceneIndex), then
 * saveProjectFile. Because of that order, the saved file holds the value that was just applied.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

public class ClipSpeedCommand implements UndoRedoCommand
{

    public final TextToolEditor context;
    public final TextClip clip;
    public final int index;
    public final float speedDo;
    public final int sceneIndex;
    /**
     * Filled from the constructor's oldIndex argument. undoCommand passes it in the index position
     * of applyBorder, where doCommand passes index.
     */
    public final int speedUndo;
    public final boolean keepFlag;

    public ClipSpeedCommand(final TextToolEditor context,
                            final TextClip clip,
                            final int index,
                            final float speed,
                            final int sceneIndex,
                            final int oldIndex,
                            final boolean keepFlag)
    {
        this.context = context;
        this.clip = clip;
        this.index = index;
        this.speedDo = speed;
        this.sceneIndex = sceneIndex;
        this.speedUndo = oldIndex;
        this.keepFlag = keepFlag;
    }

    @Override
    public final void doCommand()
    {
        // Speeds of zero or below fall back to a small positive value.
        final float speed = (speedDo <= 0) ? 0.09f : speedDo;
        // Example of the fallback: a speedDo of 0 or -2 becomes 0.09, while 1.5 passes through
        // unchanged. The fourth argument is fixed to true here.
        context.applyBorder(clip, index, speed, true, sceneIndex, true);
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }

    @Override
    public final void undoCommand()
    {
        // Undo passes the raw speedDo without the 0.09 fallback, speedUndo in the index slot, and
        // keepFlag in place of the true used by doCommand.
        context.applyBorder(clip, speedUndo, speedDo, keepFlag, sceneIndex, true);
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }
}
