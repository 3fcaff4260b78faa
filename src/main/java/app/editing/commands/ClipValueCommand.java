/*
 * Undoable command that sets an integer value on a motion-graphics clip layer through the static
 * applyTextColor helper. doCommand applies valueDo and undoCommand applies valueUndo, with
 * identical arguments otherwise. Both then mark sceneIndex modified and save the project.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

public class ClipValueCommand implements UndoRedoCommand
{
    public final MotionGraphicsTextToolListenerImp context;
    public final MotionGraphicsClip clip;
    /**
     * Layer or item index inside the clip, passed unchanged to applyTextColor in both directions.
     */
    public final int index;
    public final int valueDo;
    public final int sceneIndex;
    public final int valueUndo;

    public ClipValueCommand(MotionGraphicsTextToolListenerImp context, MotionGraphicsClip clip, int index, int valueDo, int sceneIndex, int valueUndo)
    {
        this.context = context;
        this.clip = clip;
        this.index = index;
        this.valueDo = valueDo;
        this.sceneIndex = sceneIndex;
        this.valueUndo = valueUndo;
    }

    @Override
    public final void doCommand()
    {
        // The helper is static and receives the listener as its first argument instead of being
        // called on it.
        MotionGraphicsTextToolListenerImp.applyTextColor(context, clip, index, valueDo, sceneIndex);
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        // Called after clip effects was changed.
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }

    @Override
    public final void undoCommand()
    {
        // Undo differs from do only in the value: valueUndo replaces valueDo. Redoing after
        // undoing therefore reapplies valueDo.
        MotionGraphicsTextToolListenerImp.applyTextColor(context, clip, index, valueUndo, sceneIndex);
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        // Called after clip effects was changed.
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }
}
