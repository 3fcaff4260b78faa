package app.pip;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

/**
 * Undoable colour pattern index for a clip; both directions mark the current scene modified, not
 * the stored index.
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
        // The scene to mark is read at execution time, so it may differ from index if the user
        // switched scenes.
        this.owner.sceneProvider.getSceneEditor().setSceneModified(this.owner.sceneProvider.getCurrentSceneInfo().sceneIndex.get());
        PipClipController.applyProjectChanges(this.owner);
    }

    @Override
    public void undoCommand() {
        PipClipController.applyColorPatternAndRefresh(this.owner, this.index, this.item, this.oldValue);
        this.owner.sceneProvider.getSceneEditor().setSceneModified(this.owner.sceneProvider.getCurrentSceneInfo().sceneIndex.get());
        PipClipController.applyProjectChanges(this.owner);
    }
}
