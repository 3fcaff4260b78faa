package app.editing.commands;

import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp;

import com.torletro.cheetah.movie.MaskParams;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

/**
 * 裁剪框相关操作 Command
 */
public class CropMaskCommand implements UndoRedoCommand {

    /**
     * Undoable crop: sets the clip's and the PiP timeline clip's user rotation and the crop-mask keyframe
     * together, and restores the old trio on undo.
     */
    public final PeldeTixListenerImp owner;

    public final int sceneIndex;
    public final MovieEffectClip clip;
    public final int newPosition;
    public final ExtraProjectInfo.ClipExtraInfo clipExtraInfo;
    public final MaskParams newCropMaskKeyFrame;

    public final int oldPosition;
    public final MaskParams oldCropMaskKeyFrame;

    public CropMaskCommand(PeldeTixListenerImp owner, int sceneIndex, MovieEffectClip clip, int newPosition, ExtraProjectInfo.ClipExtraInfo clipExtraInfo, MaskParams newCropMaskKeyFrame, int oldPosition, MaskParams oldCropMaskKeyFrame) {
        this.owner = owner;
        this.sceneIndex = sceneIndex;
        this.clip = clip;
        this.newPosition = newPosition;
        this.clipExtraInfo = clipExtraInfo;
        this.newCropMaskKeyFrame = newCropMaskKeyFrame;
        this.oldPosition = oldPosition;
        this.oldCropMaskKeyFrame = oldCropMaskKeyFrame;
    }

    @Override
    public final void doCommand() {
        // Assumes the clip's timeline clip is a TimelinePiPClip; any other type throws
        // ClassCastException.
        TimelinePiPClip pipClip = (TimelinePiPClip) clip.getTimelineClip();
        clip.setUserRotate(newPosition);
        // Both the effect clip and its timeline PiP clip take the same user rotation; then the effect
        // parameters are synced so playback reflects it.
        pipClip.setUserRotate(newPosition);
        pipClip.syncEffectParams();
        owner.updateScenePlayback(sceneIndex, false, true);
        // Clips with no extra info still get their position changed; only the keyframe update is
        // skipped.
        if (clipExtraInfo != null) {
            clipExtraInfo.setCropMaskKeyFrame(newCropMaskKeyFrame);
        }
        // Marks the scene this command was recorded for as modified, even if the user has switched
        // scenes since.
        owner.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        owner.saveProject();
    }

    @Override
    public final void undoCommand() {
        TimelinePiPClip pipClip = (TimelinePiPClip) clip.getTimelineClip();
        clip.setUserRotate(oldPosition);
        pipClip.setUserRotate(oldPosition);
        pipClip.syncEffectParams();
        owner.updateScenePlayback(sceneIndex, false, true);
        if (clipExtraInfo != null) {
            clipExtraInfo.setCropMaskKeyFrame(oldCropMaskKeyFrame);
        }
        owner.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        owner.saveProject();
    }

}
