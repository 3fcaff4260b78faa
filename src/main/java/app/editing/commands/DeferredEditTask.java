/*
 * Nested undo/redo command whose post-do and post-undo hooks rebuild the scene view and persist
 * the project. Both hooks run the same steps: refresh the scene at index, mark it modified on the
 * held SceneEditor, and save through ProjectManager. Saving uses clipManager directly rather than
 * the listener's scene provider.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.util.ProjectManager;

import app.pip.SceneEditor;
import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand;

public class DeferredEditTask extends NestedUndoRedoCommand
{
    public final MotionGraphicsTextToolListenerImp context;

    public final MovieEffectClip clip;
    /**
     * Used as the scene index for refreshScene, setSceneModified, and the save, not as a position
     * inside the clip.
     */
    public final int index;
    public final SceneEditor clipManager;

    public DeferredEditTask(MotionGraphicsTextToolListenerImp context,
                            MovieEffectClip clip, int index, SceneEditor clipManager)
    {
        this.context = context;
        this.clip = clip;
        this.index = index;
        this.clipManager = clipManager;
    }

    @Override
    public final void postDoCommand()
    {
        // The cast throws ClassCastException if the clip's timeline clip is not a
        // MotionGraphicsClip, so that would stop the hook before the refresh.
        final MotionGraphicsClip tc = (MotionGraphicsClip) clip.getTimelineClip();
        context.refreshScene(index, true, true);
        clipManager.setSceneModified(index);
        ProjectManager.instance.saveProjectFile(clipManager, context.activityProvider.getActivity());
    }

    @Override
    public final void postUndoCommand()
    {
        final MotionGraphicsClip tc = (MotionGraphicsClip) clip.getTimelineClip();
        // Identical to postDoCommand, so undo leaves the scene refreshed, flagged, and saved just
        // as do does.
        context.refreshScene(index, true, true);
        clipManager.setSceneModified(index);
        ProjectManager.instance.saveProjectFile(clipManager, context.activityProvider.getActivity());
    }

}
