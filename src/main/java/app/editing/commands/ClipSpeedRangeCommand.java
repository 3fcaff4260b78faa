/*
 * Undoable command that applies a speed value to a clip with applyBorder and can restore a stored
 * float value on undo. Unlike the int-based variant, undo keeps the same index and only swaps the
 * value. Both directions then mark sceneIndex modified and save the project, in that order.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

public class ClipSpeedRangeCommand implements UndoRedoCommand
{

    public final TextToolEditor context;
    public final TextClip clip;
    public final int index;
    public final float speedDo;
    public final int sceneIndex;
    /**
     * A float, so fractional prior values such as 0.75 survive undo without truncation. It is
     * filled from the constructor parameter named oldIndex.
     */
    public final float speedUndoMax;
    public final boolean keepFlag;

    public ClipSpeedRangeCommand(final TextToolEditor context,
                                 final TextClip clip,
                                 final int index,
                                 final float speed,
                                 final int sceneIndex,
                                 final float oldIndex,
                                 final boolean keepFlag)
    {
        this.context = context;
        this.clip = clip;
        this.index = index;
        this.speedDo = speed;
        this.sceneIndex = sceneIndex;
        this.speedUndoMax = oldIndex;
        this.keepFlag = keepFlag;
    }

    @Override
    public final void doCommand()
    {
        // Speeds of zero or below fall back to a small positive value.
        final float speed = (speedDo <= 0) ? 0.09f : speedDo;
        // A speedDo of 0 becomes 0.09, and a speedDo of 0.5 stays 0.5. The fourth argument is
        // always true here.
        context.applyBorder(clip, index, speed, true, sceneIndex, true);
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }

    @Override
    public final void undoCommand()
    {
        // Reapplies speedUndoMax exactly as stored, with no 0.09 fallback, at the same index, and
        // passes keepFlag rather than true.
        context.applyBorder(clip, index, speedUndoMax, keepFlag, sceneIndex, true);
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }
}
