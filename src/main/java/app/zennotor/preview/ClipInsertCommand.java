/*
 * Undo/redo command that holds two start positions for one file: doCommand applies redoPositionUs
 * and undoCommand applies undoPositionUs. Both run the same sequence: clear the first audio track,
 * add the file through the scene editor, recompile the player, mark the project dirty and save.
 * The position is the only thing that differs between the two.
 */
package app.zennotor.preview;

import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;
import com.torletro.videoaddesigner.util.ProjectManager;

public class ClipInsertCommand implements UndoRedoCommand {
    public final TrimPreviewFragment fragment;
    public final MovieEdit project;
    public final String filePath;
    public final long redoPositionUs;
    public final long undoPositionUs;

    public ClipInsertCommand(TrimPreviewFragment f, MovieEdit project, String filePath, long redoPositionUs, long undoPositionUs) {
        this.fragment = f;
        this.project = project;
        this.filePath = filePath;
        this.redoPositionUs = redoPositionUs;
        this.undoPositionUs = undoPositionUs;
    }

    @Override
    public final void doCommand() {
        // Audio track 0 is cleared first so it holds only the clip added next, not both the old
        // and new placements.
        project.clearTrack(MovieEdit.getAudioIndex(0));
        TrimPreviewFragment f = fragment;
        // The position and file path go to addVideoClips with 0 as the middle argument, and the
        // player is recompiled after the track changes.
        f.sceneProvider.getSceneEditor().addVideoClips(redoPositionUs, 0, filePath);
        f.sceneProvider.getScenePlayer().refreshWithReCompile();
        f.sceneProvider.getSceneEditor().projectItem.setProjectDirty(true);
        ProjectManager.instance.saveProjectFile(fragment.sceneProvider.getSceneEditor(), fragment.getActivity());
    }

    @Override
    public final void undoCommand() {
        project.clearTrack(MovieEdit.getAudioIndex(0));
        TrimPreviewFragment f = fragment;
        f.sceneProvider.getSceneEditor().addVideoClips(undoPositionUs, 0, filePath);
        f.sceneProvider.getScenePlayer().refreshWithReCompile();
        f.sceneProvider.getSceneEditor().projectItem.setProjectDirty(true);
        ProjectManager.instance.saveProjectFile(fragment.sceneProvider.getSceneEditor(), fragment.getActivity());
    }
}
