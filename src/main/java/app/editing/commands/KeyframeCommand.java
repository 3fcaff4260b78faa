/*
 * Undoable command that moves a clip's keyframe-driven value between two numbers through the
 * editor's applySpacing call. doCommand goes from fromValue to toValue, and undoCommand makes the
 * reverse call with the same keyframe map and flags. Each direction then marks sceneIndex modified
 * and saves the project.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

import java.util.SortedMap;

public class KeyframeCommand implements UndoRedoCommand
{

    public final TextToolEditor context;
    public final MovieEffectClip clip;
    public final float fromValue;
    public final float toValue;
    /**
     * The same map instance is passed in both directions, so any changes applySpacing makes to it
     * carry over between do and undo.
     */
    public final SortedMap keyframes;
    public final int sceneIndex;

    public KeyframeCommand(final TextToolEditor context,
                           final MovieEffectClip clip,
                           final float fromValue, final float toValue,
                           final SortedMap keyframes,
                           final int sceneIndex)
    {
        this.context = context;
        this.clip = clip;
        this.fromValue = fromValue;
        this.toValue = toValue;
        this.keyframes = keyframes;
        this.sceneIndex = sceneIndex;
    }

    @Override
    public final void doCommand()
    {
        // Forward direction: with fromValue 10 and toValue 20, this call receives 10 and then 20
        // in its value slots.
        context.applySpacing(clip, true, fromValue, toValue, keyframes, sceneIndex, true);
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }

    @Override
    public final void undoCommand()
    {
        // The two values are swapped, so the same example receives 20 and then 10. The boolean
        // arguments stay true in both directions.
        context.applySpacing(clip, true, toValue, fromValue, keyframes, sceneIndex, true);
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }
}
