/*
 * Undoable command that adds a motion-graphics clip to a scene's sub-items and removes it on undo.
 * doCommand records the scene's current sub-item layout in the caller-supplied clipMap, inserts
 * the clip, and refreshes and saves through refreshScene. It then notifies the activity that the
 * clip is selected. undoCommand removes the clip, restores the recorded layout from clipMap, and
 * refreshes again. That shared map is why doCommand must run before undoCommand can restore
 * anything.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.ui.Scene.SceneItemSelectedInterface;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

import app.pip.SceneEditor;

import java.util.HashMap;
import java.util.Iterator;

public class SceneVisibilityCommand implements UndoRedoCommand
{

    public final MotionGraphicsTextToolListenerImp context;
    public final SceneEditor clipManager;
    public final int sceneIndex;
    /**
     * Shared map from track index to MovieEffectClip. It is filled on do and read on undo by
     * restoreSubItemLayers.
     */
    public final HashMap clipMap;
    public final MovieEffectClip clip;
    public final ExtraProjectInfo.ClipExtraInfo clipInfo;

    public SceneVisibilityCommand(MotionGraphicsTextToolListenerImp context, SceneEditor clipManager,
                                  int sceneIndex, HashMap clipMap,
                                  MovieEffectClip clip, ExtraProjectInfo.ClipExtraInfo clipInfo)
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
        // Throws ClassCastException before refreshing or saving if the timeline clip is not a
        // MotionGraphicsClip.
        final MotionGraphicsClip tc = (MotionGraphicsClip) clip.getTimelineClip();

        // Refresh, modified flag, and save happen in this fixed order, so the saved project
        // includes the refreshed scene state.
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
        // Each returned track entry is copied into clipMap. Duplicate track indices keep the last
        // value written.
        for (Iterator it = undoSubItems.keySet().iterator(); it.hasNext(); )
        {
            final int trackIndex = ((Integer) it.next()).intValue();
            final MovieEffectClip meClip = (MovieEffectClip) undoSubItems.get(trackIndex);
            clipMap.put(trackIndex, meClip);
        }
        // Add new object.
        clipManager.addSubItem(sceneIndex, clip, clipInfo, null, true);
        refreshScene();
        // The activity is notified only if it implements SceneItemSelectedInterface; -1 is passed
        // through as given.
        if (context.activityProvider.getActivity() instanceof SceneItemSelectedInterface)
        {
            ((SceneItemSelectedInterface) context.activityProvider.getActivity()).itemInSceneSelected(clip, -1);
        }

    }

    @Override
    public final void undoCommand()
    {
        // Removal happens before the restore, so the previous layer order is reapplied without the
        // added clip.
        clipManager.removeSubItem(clip, sceneIndex);
        clipManager.restoreSubItemLayers(sceneIndex, clipMap);
        refreshScene();
    }
}
