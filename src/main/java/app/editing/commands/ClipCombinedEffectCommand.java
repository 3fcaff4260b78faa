/*
 * Moves both shadows of a text clip to one angle as an undoable step. doCommand writes the first
 * shadow, switching it on, and then the second shadow, both at angle. undoCommand writes them
 * again at oldAngle. Every other shadow setting is given at construction and written back
 * unchanged in both directions. After each direction the scene is marked modified and the project
 * file is saved.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

/**
 * Undoable shadow direction change of a title: both shadows turn to the new angle; undo turns them back.
 */
public class ClipCombinedEffectCommand implements UndoRedoCommand
{

    public final TextToolEditor context;
    public final TextClip clip;
    public final int color;
    public final int angle;
    public final float distance;
    public final boolean outer;
    public final int sceneIndex;
    public final int secondColor;
    public final float secondDistance;
    public final boolean secondEnabled;
    public final boolean secondOuter;
    public final int oldAngle;
    public final boolean oldEnabled;

    public ClipCombinedEffectCommand(TextToolEditor context, TextClip clip, int color, int angle, float distance,
                                     boolean outer, int sceneIndex, int secondColor, float secondDistance,
                                     boolean secondEnabled, boolean secondOuter, int oldAngle, boolean oldEnabled)
    {
        this.context = context;
        this.clip = clip;
        this.color = color;
        this.angle = angle;
        this.distance = distance;
        this.outer = outer;
        this.sceneIndex = sceneIndex;
        this.secondColor = secondColor;
        this.secondDistance = secondDistance;
        this.secondEnabled = secondEnabled;
        this.secondOuter = secondOuter;
        this.oldAngle = oldAngle;
        this.oldEnabled = oldEnabled;
    }

    @Override
    public final void doCommand()
    {
        // The first shadow is always switched on here; its earlier on/off state is kept only in
        // oldEnabled, for undo.
        context.applyShadow(clip, color, angle, distance, true, outer, sceneIndex, false);
        context.applySecondShadow(clip, secondColor, angle, secondDistance, secondEnabled, secondOuter, sceneIndex, true);
        save();
    }

    @Override
    public final void undoCommand()
    {
        // Undo restores oldAngle and oldEnabled for the first shadow only; the second shadow gets
        // secondEnabled again, the same value doCommand wrote.
        context.applyShadow(clip, color, oldAngle, distance, oldEnabled, outer, sceneIndex, false);
        context.applySecondShadow(clip, secondColor, oldAngle, secondDistance, secondEnabled, secondOuter, sceneIndex, true);
        save();
    }

    private void save()
    {
        // The scene is marked modified first, and then the whole project file is written.
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }
}
