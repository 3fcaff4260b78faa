/*
 * Changes a text clip's second shadow colour as an undoable step through applySecondShadow,
 * leaving the first shadow as it is. doCommand writes color with the second shadow on, and
 * undoCommand writes oldColor with oldEnabled. Angle, distance and outer are fixed at
 * construction. Each direction marks the scene modified and saves the project.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

/**
 * Undoable colour change of a title's second shadow, like ClipFirstEffectCommand for the first.
 */
public class ClipSecondEffectCommand implements UndoRedoCommand
{

    public final TextToolEditor context;
    public final TextClip clip;
    public final int color;
    public final int angle;
    public final float distance;
    public final boolean outer;
    public final int sceneIndex;
    public final int oldColor;
    public final boolean oldEnabled;

    public ClipSecondEffectCommand(TextToolEditor context, TextClip clip, int color, int angle, float distance,
                                   boolean outer, int sceneIndex, int oldColor, boolean oldEnabled)
    {
        this.context = context;
        this.clip = clip;
        this.color = color;
        this.angle = angle;
        this.distance = distance;
        this.outer = outer;
        this.sceneIndex = sceneIndex;
        this.oldColor = oldColor;
        this.oldEnabled = oldEnabled;
    }

    @Override
    public final void doCommand()
    {
        // Picking a colour always switches the second shadow on, whatever its state was before.
        context.applySecondShadow(clip, color, angle, distance, true, outer, sceneIndex, true);
        save();
    }

    @Override
    public final void undoCommand()
    {
        // When oldEnabled is false, undo turns the second shadow off again.
        context.applySecondShadow(clip, oldColor, angle, distance, oldEnabled, outer, sceneIndex, true);
        save();
    }

    private void save()
    {
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }
}
