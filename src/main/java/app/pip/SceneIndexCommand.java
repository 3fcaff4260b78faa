package app.pip;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

/**
 * Undoable colour pattern index for a clip; both directions mark the stored scene (index)
 * modified.
 */
public class SceneIndexCommand implements UndoRedoCommand {
    public final MovieEffectClip item;
    public final int newValue;
    public final int index;
    public final int oldValue;
    public final PipClipController owner;


    public SceneIndexCommand(PipClipController controller, int position, MovieEffectClip clip, int newIndex, int oldIndex) {
        this.owner = controller;
        this.index = position;
        this.item = clip;
        this.newValue = newIndex;
        this.oldValue = oldIndex;
    }

    @Override
    public void doCommand() {
        PipClipController.applyColorPatternAndRefresh(this.owner, this.index, this.item, this.newValue);
        // The stored scene is marked, even if the user has switched scenes since.
        this.owner.sceneProvider.getSceneEditor().setSceneModified(this.index);
        PipClipController.applyProjectChanges(this.owner);
    }

    @Override
    public void undoCommand() {
        PipClipController.applyColorPatternAndRefresh(this.owner, this.index, this.item, this.oldValue);
        this.owner.sceneProvider.getSceneEditor().setSceneModified(this.index);
        PipClipController.applyProjectChanges(this.owner);
    }
}
