/*
 * Undoable exchange of two sub items through SceneEditor.swapSubItems, built field for field like
 * ClipTrimCommand. doCommand hands over the from item with its in/out and info, followed by the to
 * layer, the to item and its times. undoCommand passes the to item and its values first and the
 * from item second, while the track, layer and to-layer indices stay fixed.
 */
package app.pip;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

public class ClipTrimCopyCommand implements UndoRedoCommand {
    public final int trackIndex;
    public final int layerIndex;
    public final MovieEffectClip fromItem;
    public final long fromInUs;
    public final long fromOutUs;
    public final ExtraProjectInfo.ClipExtraInfo fromInfo;
    public final int toLayer;
    public final MovieEffectClip toItem;
    public final long toInUs;
    public final long toOutUs;
    public final ExtraProjectInfo.ClipExtraInfo toInfo;
    public final SceneEditor owner;

    public ClipTrimCopyCommand(
            SceneEditor owner,
            int fromLayer,
            int fromSceneIdx,
            MovieEffectClip targetItem,
            long trimInUs, long trimOutUs,
            ExtraProjectInfo.ClipExtraInfo clipInfo,
            int destLayer, MovieEffectClip ownerItem,
            long beginUs, long durationUs,
            ExtraProjectInfo.ClipExtraInfo itemInfo ) {
        this.owner = owner;
        // fromLayer is stored as trackIndex, and fromSceneIdx is stored as layerIndex.
        this.trackIndex = fromLayer;
        this.layerIndex = fromSceneIdx;
        this.fromItem = targetItem;
        this.fromInUs = trimInUs;
        this.fromOutUs = trimOutUs;
        this.fromInfo = clipInfo;
        this.toLayer = destLayer;
        this.toItem = ownerItem;
        // beginUs and durationUs become the to side's two time values unchanged.
        this.toInUs = beginUs;
        this.toOutUs = durationUs;
        this.toInfo = itemInfo;
    }

    @Override
    public void doCommand() {
        // The fields are never modified, so repeated do/undo cycles always pass the same values.
        long inUs = this.toInUs;
        long outUs = this.toOutUs;
        SceneEditor.swapSubItems(
                this.owner,
                this.trackIndex, this.layerIndex, this.fromItem, this.fromInUs,
                this.fromOutUs, this.fromInfo, this.toLayer,
                this.toItem, inUs, outUs, this.toInfo
        );
    }

    @Override
    public void undoCommand() {
        // Undo reverses the item order but keeps the layer arguments where doCommand put them.
        long inUs = this.fromInUs;
        long outUs = this.fromOutUs;
        SceneEditor.swapSubItems(
                this.owner,
                this.trackIndex, this.layerIndex,
                this.toItem, this.toInUs, this.toOutUs, this.toInfo,
                this.toLayer, this.fromItem, inUs, outUs, this.fromInfo
        );
    }

}
