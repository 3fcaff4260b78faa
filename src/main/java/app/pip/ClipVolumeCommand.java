/*
 * Undoable change of a clip value applied through SceneEditor.setZOrder. doCommand writes
 * newValue, undoCommand writes oldValue, and both mark the scene at index modified and dirty.
 */
package app.pip;

import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

public class ClipVolumeCommand implements UndoRedoCommand {
    public final MovieClip2 clip;
    public final int newValue;
    public final int index;
    public final int oldValue;
    public final SceneEditor owner;


    public ClipVolumeCommand(SceneEditor owner, MovieClip2 clip, int newVolume, int position, int oldVolume) {
        this.owner = owner;
        this.clip = clip;
        this.newValue = newVolume;
        // The position argument becomes index, the scene that both directions mark.
        this.index = position;
        this.oldValue = oldVolume;
    }

    @Override
    public void doCommand() {
        SceneEditor.setZOrder(this.clip, this.newValue);
        this.owner.setSceneModified(this.index);
        this.owner.markSceneDirty(this.index, true);
    }

    @Override
    public void undoCommand() {
        SceneEditor.setZOrder(this.clip, this.oldValue);
        this.owner.setSceneModified(this.index);
        this.owner.markSceneDirty(this.index, true);
    }
}
