/*
 * Undoable exchange of two sub items in a scene, carried out by SceneEditor.swapSubItems. The call
 * takes a from side and a to side, each made of an item, two time values and its info. doCommand
 * passes the stored from item first and the to item second. undoCommand swaps the roles of the two
 * items, their times and their info, while trackIndex, layerIndex and toLayer stay in the same
 * positions.
 */
package app.pip;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

public class ClipTrimCommand implements UndoRedoCommand {

    /**
     * trackIndex holds the fromLayer argument, and layerIndex holds the fromSceneIdx argument.
     */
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

    public ClipTrimCommand(SceneEditor owner,
                           int fromLayer,
                           int fromSceneIdx,
                           MovieEffectClip targetItem,
                           long trimInUs, long trimOutUs,
                           ExtraProjectInfo.ClipExtraInfo clipInfo,
                           int destLayer, MovieEffectClip ownerItem,
                           long beginUs, long durationUs, ExtraProjectInfo.ClipExtraInfo itemInfo) {
        this.owner = owner;
        this.trackIndex = fromLayer;
        this.layerIndex = fromSceneIdx;
        this.fromItem = targetItem;
        this.fromInUs = trimInUs;
        this.fromOutUs = trimOutUs;
        this.fromInfo = clipInfo;
        this.toLayer = destLayer;
        this.toItem = ownerItem;
        // toInUs and toOutUs receive the beginUs and durationUs arguments and are passed to
        // swapSubItems in exactly that order.
        this.toInUs = beginUs;
        this.toOutUs = durationUs;
        this.toInfo = itemInfo;
    }

    @Override
    public void doCommand() {
        // Every field is final, so do and undo can alternate any number of times with the same
        // arguments.
        long inUs = this.toInUs;
        long outUs = this.toOutUs;
        SceneEditor.swapSubItems(this.owner, this.trackIndex, this.layerIndex, this.fromItem, this.fromInUs, this.fromOutUs, this.fromInfo, this.toLayer, this.toItem, inUs, outUs, this.toInfo);
    }

    @Override
    public void undoCommand() {
        long inUs = this.fromInUs;
        long outUs = this.fromOutUs;
        // Here the to item carries its own times and info in the first slot, and the from item
        // carries the from times in the second.
        SceneEditor.swapSubItems(this.owner, this.trackIndex, this.layerIndex, this.toItem, this.toInUs, this.toOutUs, this.toInfo, this.toLayer, this.fromItem, inUs, outUs, this.fromInfo);
    }

}
