/*
 * Undoable command that inserts a text sub-item into a scene and can take it out again. doCommand
 * snapshots the scene's sub-item layers into the shared clipMap, adds the clip, refreshes and
 * saves, and then reports the new item as selected to the activity. undoCommand removes the clip,
 * puts the layers back from clipMap, and refreshes again. clipMap is the only state carried
 * between the two calls, so undo depends on doCommand having filled it first.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.ui.Scene.SceneItemSelectedInterface;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

import app.pip.SceneEditor;

import java.util.HashMap;
import java.util.Iterator;

public class DuplicateTextCommand implements UndoRedoCommand
{

    public final TextToolEditor context;
    public final SceneEditor clipManager;
    public final int sceneIndex;
    /**
     * Track index to MovieEffectClip map supplied by the caller. doCommand writes into it and
     * undoCommand reads it back through restoreSubItemLayers.
     */
    public final HashMap clipMap;
    public final MovieEffectClip clip;
    public final ExtraProjectInfo.ClipExtraInfo clipInfo;

    public DuplicateTextCommand(TextToolEditor context, SceneEditor clipManager, int sceneIndex,
                         HashMap clipMap, MovieEffectClip clip,
                         ExtraProjectInfo.ClipExtraInfo clipInfo)
    {
        this.context = context;
        this.clipManager = clipManager;
        this.sceneIndex = sceneIndex;
        this.clipMap = clipMap;
        this.clip = clip;
        this.clipInfo = clipInfo;
    }

    public final void refreshScene()
    {
        // The cast throws if the timeline clip is not a TextClip, before any refresh or save runs.
        final TextClip tc = (TextClip) clip.getTimelineClip();

        context.refreshScene(sceneIndex, true, true);
        context.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        // Called after clip effects was changed.
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }

    @Override
    public final void doCommand()
    {
        // Reorder the sub items.
        final HashMap undoSubItems = clipManager.rebuildSubItems(sceneIndex);
        // Copies every entry returned by rebuildSubItems into clipMap. A track index that is
        // already present is overwritten, so a repeated do keeps the latest layout.
        for (Iterator it = undoSubItems.keySet().iterator(); it.hasNext(); )
        {
            final int trackIndex = ((Integer) it.next()).intValue();
            // trackIndex is boxed back to Integer for the lookup, matching the Integer keys read
            // just above.
            final MovieEffectClip meClip = (MovieEffectClip) undoSubItems.get(trackIndex);
            clipMap.put(trackIndex, meClip);
        }
        // Add new object.
        clipManager.addSubItem(sceneIndex, clip, clipInfo, null, true);
        refreshScene();
        // The selection callback is skipped when the activity does not implement
        // SceneItemSelectedInterface. The -1 is passed unchanged.
        if (context.activityProvider.getActivity() instanceof SceneItemSelectedInterface)
        {
            ((SceneItemSelectedInterface) context.activityProvider.getActivity()).itemInSceneSelected(clip, -1);
        }

    }

    @Override
    public final void undoCommand()
    {
        // The clip is removed before the layers are restored, so the restored layout comes back
        // without the duplicate.
        clipManager.removeSubItem(clip, sceneIndex);
        clipManager.restoreSubItemLayers(sceneIndex, clipMap);
        refreshScene();
    }
}
