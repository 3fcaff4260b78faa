/*
 * Undoable LUT filter change on a video or PiP clip. doCommand saves the clip's current colour
 * degree into originalVolume and then sets the new filter path. undoCommand restores the old path
 * and writes the saved degree back through setZOrder. Both directions mark the scene at index
 * modified and dirty.
 */
package app.pip;

import com.torletro.cheetah.movie.MovieClip2;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.VideoClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

public class ClipRenameCommand implements UndoRedoCommand {
    public final MovieClip2 clip;
    public final String newPath;
    public final int index;
    public final String oldPath;
    public int originalVolume;
    public final SceneEditor owner;


    public ClipRenameCommand(SceneEditor owner, MovieClip2 clip, String newPath, int volume, String oldPath) {
        this.owner = owner;
        this.clip = clip;
        this.newPath = newPath;
        // The constructor's volume argument becomes index, and index is the scene that both
        // directions mark.
        this.index = volume;
        this.oldPath = oldPath;
        // Stays 0 until doCommand runs, so undo before any do writes a degree of 0; for a clip of
        // any other type, doCommand leaves the value unchanged.
        this.originalVolume = 0;
    }

    @Override
    public void doCommand() {
        if (this.clip instanceof VideoClip) {
            // The degree is captured on each do rather than at construction, so a redo saves
            // whatever degree is current just before the filter changes.
            this.originalVolume = ((VideoClip) this.clip).getColorDegree();
        } else if (this.clip instanceof TimelinePiPClip) {
            this.originalVolume = ((TimelinePiPClip) this.clip).getColorDegree();
        }
        SceneEditor.setLutFilter(this.owner, this.clip, this.newPath);
        this.owner.setSceneModified(this.index);
        this.owner.markSceneDirty(this.index, true);

    }

    @Override
    public void undoCommand() {
        // When there was no previous filter, the colour preset effect is cleared before
        // setLutFilter receives the null path.
        if (this.oldPath == null) {
            if (this.clip instanceof VideoClip) {
                ((VideoClip) this.clip).setColorPresetEffect(null);
            } else if (this.clip instanceof TimelinePiPClip) {
                ((TimelinePiPClip) this.clip).setColorPresetEffect(null);
            }
        }
        SceneEditor.setLutFilter(this.owner, this.clip, this.oldPath);
        // Writes back the degree captured by the most recent doCommand.
        SceneEditor.setZOrder(this.clip, this.originalVolume);
        this.owner.setSceneModified(this.index);
        this.owner.markSceneDirty(this.index, true);
    }

}
