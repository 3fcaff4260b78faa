/*
 * Undoable command with the same shape as the applyBorder speed command, but it routes the value
 * through the editor's applySecondBorder. Each direction applies the value, flags sceneIndex as
 * modified, and then writes the project file through ProjectManager. That order matters:
 * setSceneModified runs before saveProjectFile, so the save sees the scene as changed.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

public class ClipSpeedKeyCommand implements UndoRedoCommand
{

    public final TextToolEditor context;
    public final TextClip clip;
    public final int index;
    public final float speedDo;
    public final int sceneIndex;
    /**
     * An int taken from the constructor's oldIndex parameter. On undo it fills the index argument
     * of applySecondBorder.
     */
    public final int speedUndo;
    public final boolean keepFlag;

    public ClipSpeedKeyCommand(final TextToolEditor context,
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
        // A speedDo of -1 reaches this call as 0.09, and a speedDo of 2 reaches it as 2. The
        // fourth argument is always true on do.
        context.applySecondBorder(clip, index, speed, true, sceneIndex, true);
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }

    @Override
    public final void undoCommand()
    {
        // This path applies no zero-or-below fallback: speedDo is passed as given. keepFlag
        // replaces the true that doCommand uses.
        context.applySecondBorder(clip, speedUndo, speedDo, keepFlag, sceneIndex, true);
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }
}
