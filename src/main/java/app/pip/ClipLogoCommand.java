/*
 * Undoable logo change for one scene. doCommand adds the new logo clip, and undoCommand puts back
 * the removed clip with its extra info and KenBurnsParams. Each direction first swaps logo
 * positions when the stored info marks a default logo, then marks the scene at index modified, and
 * only then applies project changes through the owning controller.
 */
package app.pip;

import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

public class ClipLogoCommand implements UndoRedoCommand {
    public final MovieEffectClip item;
    public final ExtraProjectInfo.ClipExtraInfo clipInfo;
    public final MovieEffectClip otherItem;
    public final KenBurnsParams extra;
    public final int index;
    public final PipClipController owner;

    public ClipLogoCommand(PipClipController owner, ExtraProjectInfo.ClipExtraInfo extraProject,
                           int index, MovieEffectClip addition, MovieEffectClip removal, KenBurnsParams params) {
        this.owner = owner;
        this.clipInfo = extraProject;
        this.index = index;
        this.item = addition;
        this.otherItem = removal;
        this.extra = params;
    }

    @Override
    public void doCommand() {
        // The same swap runs in both doCommand and undoCommand, and it depends only on the info
        // captured at construction.
        if (this.clipInfo.isDefaultLogo()) {
            this.owner.sceneProvider.getSceneEditor().swapLogoPositions(this.index);
        }
        // The clip stored as the addition is the one added here, and otherItem is used only by
        // undo.
        PipClipController.addLogoClip(this.owner, this.item, this.index);
        this.owner.sceneProvider.getSceneEditor().setSceneModified(this.index);
        PipClipController.applyProjectChanges(this.owner);
    }

    @Override
    public void undoCommand() {
        if (this.clipInfo.isDefaultLogo()) {
            this.owner.sceneProvider.getSceneEditor().swapLogoPositions(this.index);
        }
        // Undo restores the removed clip together with its info and KenBurnsParams at the same
        // index.
        PipClipController.applyLogoChange(this.owner, this.otherItem, this.clipInfo, this.index, this.extra);
        this.owner.sceneProvider.getSceneEditor().setSceneModified(this.index);
        PipClipController.applyProjectChanges(this.owner);
    }

}
