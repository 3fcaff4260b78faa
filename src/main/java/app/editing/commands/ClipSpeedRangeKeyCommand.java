/*
 * Undoable command that sets a value on a clip through applySecondBorder and restores a stored
 * float on undo. The clip and index stay the same in both directions; only the value and the
 * fourth flag differ. Each direction ends by marking sceneIndex modified and saving the project
 * through ProjectManager.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

public class ClipSpeedRangeKeyCommand implements UndoRedoCommand
{

    public final TextToolEditor context;
    public final TextClip clip;
    public final int index;
    public final float speedDo;
    public final int sceneIndex;
    /**
     * Restored verbatim on undo. Unlike speedDo, it is not clamped, so a stored 0 is reapplied as
     * 0.
     */
    public final float speedUndo;
    public final boolean keepFlag;

    public ClipSpeedRangeKeyCommand(final TextToolEditor context,
                                    final TextClip clip,
                                    final int index,
                                    final float speedDo,
                                    final int sceneIndex,
                                    final float speedUndo,
                                    final boolean keepFlag)
    {
        this.context = context;
        this.clip = clip;
        this.index = index;
        this.speedDo = speedDo;
        this.sceneIndex = sceneIndex;
        this.speedUndo = speedUndo;
        this.keepFlag = keepFlag;
    }

    @Override
    public final void doCommand()
    {
        // Speeds of zero or below fall back to a small positive value.
        final float speed = (speedDo <= 0) ? 0.09f : speedDo;
        // Worked case: a speedDo of -0.3 is sent as 0.09, and a speedDo of 1.25 is sent unchanged.
        // The fourth argument is fixed to true.
        context.applySecondBorder(clip, index, speed, true, sceneIndex, true);
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }

    @Override
    public final void undoCommand()
    {
        // Same clip and index as doCommand, but with speedUndo and keepFlag. The scene is then
        // flagged and saved in the same order as doCommand.
        context.applySecondBorder(clip, index, speedUndo, keepFlag, sceneIndex, true);
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }
}
