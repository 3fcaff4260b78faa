/*
 * Undoable music replacement on the audio track from MovieEdit.getAudioIndex(0). Each direction
 * clears that track and then adds a file: the new one on do, the old one on undo when there was
 * one. After that it recompiles the player, marks the project dirty, rechecks audio clips,
 * refreshes the premium-content view and saves the project file, in that order.
 */
package app.pip;

import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

import app.background.ClipMediaChecker;

public class ReplaceMusicCommand implements UndoRedoCommand {
    public final MovieEdit edit;
    public final String newPath;
    public final String oldPath;
    public final long oldInTimeUs;
    public final MusicPickResultAction owner;

    public ReplaceMusicCommand(MusicPickResultAction owner, MovieEdit edit, String newUrl, String oldUrl, long oldIn) {
        this.owner = owner;
        this.edit = edit;
        this.newPath = newUrl;
        this.oldPath = oldUrl;
        this.oldInTimeUs = oldIn;
    }

    @Override
    public void doCommand() {
        int audioIndex = MovieEdit.getAudioIndex(0);
        this.edit.clearTrack(audioIndex);
        // The new music is added with both values 0, so it does not inherit the old clip's in
        // time.
        this.owner.sceneProvider.getSceneEditor().addVideoClips(0L, 0L, this.newPath);
        this.owner.sceneProvider.getScenePlayer().refreshWithReCompile();
        this.owner.sceneProvider.getSceneEditor().projectItem.setProjectDirty(true);
        ClipMediaChecker.ClipMediaCheckerHolder.instance.checkAudioClips();
        this.owner.activityProvider.updatePremiumContentUsedView();
        // Saving comes last, so the saved file reflects the cleared and refilled track.
        ProjectManager.instance.saveProjectFile(this.owner.sceneProvider.getSceneEditor(), this.owner.activityProvider.getActivity());
    }

    @Override
    public void undoCommand() {
        int audioIndex = MovieEdit.getAudioIndex(0);
        this.edit.clearTrack(audioIndex);
        String oldPath = this.oldPath;
        // With no previous music, undo leaves the audio track empty but still runs every refresh
        // and save step.
        if (oldPath != null) {
            // The old music comes back with its saved in time as the first value.
            this.owner.sceneProvider.getSceneEditor().addVideoClips(this.oldInTimeUs, 0L, oldPath);
        }
        this.owner.sceneProvider.getScenePlayer().refreshWithReCompile();
        this.owner.sceneProvider.getSceneEditor().projectItem.setProjectDirty(true);
        ClipMediaChecker.ClipMediaCheckerHolder.instance.checkAudioClips();
        this.owner.activityProvider.updatePremiumContentUsedView();
        ProjectManager.instance.saveProjectFile(this.owner.sceneProvider.getSceneEditor(), this.owner.activityProvider.getActivity());
    }

}
