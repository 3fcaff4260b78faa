/*
 * Undoable removal of one effect clip from a scene: doCommand takes the clip out and records the
 * slot it left, and undoCommand re-adds it at that slot with its saved extra info. Both directions
 * then re-check PiP media, refresh premium flags and the premium-content view, mark the scene
 * modified and save.
 */
package app.editing.commands;

import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

import app.background.ClipMediaChecker;
import app.background.PremiumFlags;

/**
 * 从场景中移除子项，撤销时重新加入
 */
public class AddClipCommand implements UndoRedoCommand {

    public final PeldeTixListenerImp owner;

    /**
     * Slot 0 carries the index returned by removeSubItem from doCommand to undoCommand; it is
     * written even when removal fails, and then holds -1.
     */
    public final int[] resultHolder;
    public final MovieEffectClip clip;
    public final int sceneIndex;
    public final ExtraProjectInfo.ClipExtraInfo clipExtraInfo;

    public AddClipCommand(PeldeTixListenerImp owner, int[] resultHolder, MovieEffectClip clip, int sceneIndex, ExtraProjectInfo.ClipExtraInfo clipExtraInfo) {
        this.owner = owner;
        this.resultHolder = resultHolder;
        this.clip = clip;
        this.sceneIndex = sceneIndex;
        this.clipExtraInfo = clipExtraInfo;
    }

    @Override
    public final void doCommand() {
        int removedIndex =
                owner.sceneProvider.getSceneEditor().removeSubItem(this.clip,
                        this.sceneIndex);
        // removeSubItem returns -1 when nothing was removed; in that case only the playback
        // refresh and highlight clearing are skipped, while the checks and the save below still
        // run.
        if (-1 != removedIndex) {
            owner.updateScenePlayback(sceneIndex,
                    true, true);
            owner.sceneProvider.getHighlightItemController().removeHighlight();
        }
        ClipMediaChecker.ClipMediaCheckerHolder.instance.checkPiPClips(this.owner.sceneProvider.getSceneEditor());
        PremiumFlags.INSTANCE.refreshPremiumSticker(this.owner.sceneProvider.getSceneEditor());
        owner.activityProvider.updatePremiumContentUsedView();
        resultHolder[0] = removedIndex;
        this.owner.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        owner.saveProject();
    }

    @Override
    public final void undoCommand() {
        int addSubItemIndex = this.resultHolder[0];
        long position =
                owner.sceneProvider.getSceneEditor().projectItem.getSceneStartPosition(this.sceneIndex, false);
        // Subtracts the scene's start position from both ends before re-adding; e.g. a start of
        // 4000000 and a begin of 5500000 give a begin of 1500000.
        this.clip.setBeginUs(this.clip.getBeginUs() - position);
        this.clip.setEndUs(this.clip.getEndUs() - position);
        // Playback is refreshed only when addSubItem reports an index of 0 or more.
        if (this.owner.sceneProvider.getSceneEditor().addSubItem(this.sceneIndex, this.clip, this.clipExtraInfo, addSubItemIndex, true) > -1) {
            owner.updateScenePlayback(this.sceneIndex, true, true);
        }

        ClipMediaChecker.ClipMediaCheckerHolder.instance.checkPiPClips(this.owner.sceneProvider.getSceneEditor());
        PremiumFlags.INSTANCE.refreshPremiumSticker(this.owner.sceneProvider.getSceneEditor());
        owner.activityProvider.updatePremiumContentUsedView();
        this.owner.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        owner.saveProject();
    }
}
