/*
 * Undoable command that resets the audio track at audio index 0 of a MovieEdit. doCommand clears
 * that track. undoCommand clears it too and then, if text is non-null, re-adds clips from text at
 * startTime through the scene editor. Both directions then re-check audio clips, update the
 * premium-content view, recompile the player, mark the project dirty, and save.
 */
package app.editing.commands;

import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

public class SubtitleEditCommand implements UndoRedoCommand
{

    public final ZennoTorController context;
    public final MovieEdit edit;
    /**
     * Passed to addVideoClips on undo. A null value makes undo only clear the track.
     */
    public final String text;
    public final long startTime;

    public SubtitleEditCommand(ZennoTorController context, MovieEdit edit, String text, long startTime)
    {
        this.context = context;
        this.edit = edit;
        this.text = text;
        this.startTime = startTime;
    }

    @Override
    public final void doCommand()
    {
        // Track id for audio slot 0; both directions operate on this single track.
        int trackid = MovieEdit.getAudioIndex(0);
        this.edit.clearTrack(trackid);
        app.background.ClipMediaChecker.ClipMediaCheckerHolder.instance.checkAudioClips();
        context.activityProvider.updatePremiumContentUsedView();
        // Recompiled only after the track has changed and the media check has run, so playback
        // reflects the cleared track.
        context.sceneProvider.getScenePlayer().refreshWithReCompile();
        context.sceneProvider.getSceneEditor().projectItem.setProjectDirty(true);
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }

    @Override
    public final void undoCommand()
    {
        int trackid = MovieEdit.getAudioIndex(0);
        // Clearing first means the re-added clips replace whatever the track held, instead of
        // being stacked on top of it.
        this.edit.clearTrack(trackid);
        if (text != null)
        {
            // Inserted at startTime, with 0L as the second argument.
            context.sceneProvider.getSceneEditor().addVideoClips(startTime, 0L, text);
        }
        app.background.ClipMediaChecker.ClipMediaCheckerHolder.instance.checkAudioClips();
        context.activityProvider.updatePremiumContentUsedView();
        context.sceneProvider.getScenePlayer().refreshWithReCompile();
        context.sceneProvider.getSceneEditor().projectItem.setProjectDirty(true);
        ProjectManager.instance.saveProjectFile(context.sceneProvider.getSceneEditor(), context.activityProvider.getActivity());
    }
}
