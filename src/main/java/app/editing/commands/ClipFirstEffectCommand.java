/*
 * Changes a text clip's first shadow colour as an undoable step through applyShadow. doCommand
 * writes color with the shadow switched on, and undoCommand writes oldColor with oldEnabled.
 * Angle, distance and outer are captured at construction and written the same way in both
 * directions. Each direction marks the scene modified and saves the project.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

/**
 * Undoable colour change of a title's shadow: a picked colour turns the shadow on; undo restores the old colour and on/off state.
 */
public class ClipFirstEffectCommand implements UndoRedoCommand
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

    public ClipFirstEffectCommand(TextToolEditor context, TextClip clip, int color, int angle, float distance,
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
        context.applyShadow(clip, color, angle, distance, true, outer, sceneIndex, true);
        save();
    }

    @Override
    public final void undoCommand()
    {
        // Undo switches the shadow back off when oldEnabled is false; angle, distance and outer
        // have no separate old values to restore.
        context.applyShadow(clip, oldColor, angle, distance, oldEnabled, outer, sceneIndex, true);
        save();
    }

    private void save()
    {
        // The save follows every do and every undo, so the project file is written after each
        // step.
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }
}
