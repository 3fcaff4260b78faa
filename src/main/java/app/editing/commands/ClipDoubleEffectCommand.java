/*
 * Changes the shadow distance of a text clip as an undoable step. doCommand writes the first
 * shadow at distance, switched on, and the second shadow at double that distance. undoCommand
 * writes the first shadow back at oldDistance with oldEnabled, and the second at
 * oldSecondDistance. Colour, angle and outer flags come from construction and are rewritten
 * unchanged. Both directions mark the scene modified and save the project.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

/**
 * Undoable shadow distance change of a title: the first shadow takes the new distance and the second twice it (as while dragging); undo puts back both old distances.
 */
public class ClipDoubleEffectCommand implements UndoRedoCommand
{

    public final TextToolEditor context;
    public final TextClip clip;
    public final int color;
    public final int angle;
    public final float distance;
    public final boolean outer;
    public final int sceneIndex;
    public final int secondColor;
    public final boolean secondEnabled;
    public final boolean secondOuter;
    public final float oldDistance;
    public final boolean oldEnabled;
    public final float oldSecondDistance;

    public ClipDoubleEffectCommand(TextToolEditor context, TextClip clip, int color, int angle, float distance,
                                   boolean outer, int sceneIndex, int secondColor, boolean secondEnabled,
                                   boolean secondOuter, float oldDistance, boolean oldEnabled, float oldSecondDistance)
    {
        this.context = context;
        this.clip = clip;
        this.color = color;
        this.angle = angle;
        this.distance = distance;
        this.outer = outer;
        this.sceneIndex = sceneIndex;
        this.secondColor = secondColor;
        this.secondEnabled = secondEnabled;
        this.secondOuter = secondOuter;
        this.oldDistance = oldDistance;
        this.oldEnabled = oldEnabled;
        this.oldSecondDistance = oldSecondDistance;
    }

    @Override
    public final void doCommand()
    {
        context.applyShadow(clip, color, angle, distance, true, outer, sceneIndex, false);
        // The second distance is derived here, not stored: a distance of 6 gives a second shadow
        // at 12, while oldSecondDistance need not be twice oldDistance.
        context.applySecondShadow(clip, secondColor, angle, distance * 2.f, secondEnabled, secondOuter, sceneIndex, true);
        save();
    }

    @Override
    public final void undoCommand()
    {
        // Undo writes the saved distances instead of halving, so a second shadow that was not at
        // double the first comes back exactly.
        context.applyShadow(clip, color, angle, oldDistance, oldEnabled, outer, sceneIndex, false);
        context.applySecondShadow(clip, secondColor, angle, oldSecondDistance, secondEnabled, secondOuter, sceneIndex, true);
        save();
    }

    private void save()
    {
        // The scene is marked modified first; then the project file is saved with the scene editor
        // and the activity.
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }
}
