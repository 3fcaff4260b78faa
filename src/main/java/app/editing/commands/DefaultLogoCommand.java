/*
 * Undoable switch between a scene's custom logo and its default logo. doCommand swaps logo
 * positions, turns the default logo on when the target info is a logo, resets the first
 * default-logo PiP clip's transform to its stored defaults, then refreshes, clears the highlight,
 * marks the scene modified and saves. undoCommand swaps back and either re-enables the default
 * logo with the saved transform or disables it and puts the original logo clip back.
 */
package app.editing.commands;

import com.torletro.videoaddesigner.toolfragment.toollistenerimp.PeldeTixListenerImp;

import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo;
import com.torletro.videoaddesigner.editing.project.SceneItem;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

import app.pip.SceneEditor;

/**
 * 默认 Logo 相关操作 Command
 */
public class DefaultLogoCommand implements UndoRedoCommand {

    public final PeldeTixListenerImp owner;

    public final int sceneIndex;
    public final ExtraProjectInfo.ClipExtraInfo clipExtraInfo;
    public final MovieEffectClip clip;
    /**
     * Transform captured by the caller; undoCommand writes it back onto the clip when the info
     * marks a default logo.
     */
    public final KenBurnsParams pipParams;


    public DefaultLogoCommand(PeldeTixListenerImp owner, int sceneIndex, ExtraProjectInfo.ClipExtraInfo clipExtraInfo, MovieEffectClip clip, KenBurnsParams pipParams) {
        this.owner = owner;
        this.sceneIndex = sceneIndex;
        this.clipExtraInfo = clipExtraInfo;
        this.clip = clip;
        this.pipParams = pipParams;
    }

    @Override
    public final void doCommand() {
        owner.sceneProvider.getSceneEditor().swapLogoPositions(sceneIndex);
        if (clipExtraInfo.isLogo()) {
            SceneEditor sceneEditor = owner.sceneProvider.getSceneEditor();
            sceneEditor.hideLogo(sceneIndex);
        
            // 启用默认 Logo
            sceneEditor.setDefaultLogoEnabled(sceneIndex, true);
        }

        SceneItem sceneItem = owner.sceneProvider.getSceneEditor().buildSceneItem(sceneIndex, false, false);
        if (null != sceneItem) {
            // 设置默认 Logo Ken Burn
        	loop:
            for (int trackIndex : sceneItem.getSubItemIndexSet()){
                for (MovieEffectClip eClip : sceneItem.getSubItems(trackIndex)) {
                    if (eClip.getTimelineClip() instanceof TimelinePiPClip) {
                        ExtraProjectInfo.ClipExtraInfo info = owner.sceneProvider.getSceneEditor().getClipExtraInfo(eClip, sceneIndex);
                        if (null != info && info.isDefaultLogo()) {
                            TimelinePiPClip pipClip = (TimelinePiPClip) eClip.getTimelineClip();
                            // The first transform is fetched, set to the stored default x/y and
                            // scale width/height with rotation 0, written back and then synced
                            // into the effect parameters.
                            KenBurnsParams defaultParams = pipClip.getFirstTransform();
                            defaultParams.setPosition(info.getDefaultLogoX(), info.getDefaultLogoY());
                            defaultParams.setSize(info.getDefaultLogoScaleWidth(), info.getDefaultLogoScaleHeight());
                            defaultParams.setRotation(0f);
                            pipClip.setFirstTransform(defaultParams);
                            pipClip.syncEffectParams();
                            break loop;
                        }
                    }
                }
            }
        }

        // The second playback flag is false when the info is a default logo and true otherwise;
        // undo always passes true.
        if (clipExtraInfo.isDefaultLogo()) {
            owner.updateScenePlayback(sceneIndex, false, true);
        } else {
            owner.updateScenePlayback(sceneIndex, true, true);
	    }
        
        // The highlight is cleared on do but not on undo.
        owner.sceneProvider.getHighlightItemController().removeHighlight();
        owner.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        owner.saveProject();
    }

    @Override
    public final void undoCommand() {
        owner.sceneProvider.getSceneEditor().swapLogoPositions(sceneIndex);
        SceneEditor sceneEditor = owner.sceneProvider.getSceneEditor();
        // Branches on the stored info: a default logo gets its saved transform back, and any other
        // logo replaces the scene's logo item with this clip and info.
        if (clipExtraInfo.isDefaultLogo()) {
            sceneEditor.hideLogo(sceneIndex);

            // 启用默认 Logo
            sceneEditor.setDefaultLogoEnabled(sceneIndex, true);

            // 恢复设置 Ken Burn
            TimelinePiPClip pipClip = (TimelinePiPClip) clip.getTimelineClip();
            pipClip.setFirstTransform(this.pipParams);
            pipClip.syncEffectParams();
        } else {
            sceneEditor.setDefaultLogoEnabled(sceneIndex, false);
            sceneEditor.replaceLogoItem(sceneIndex, clip, clipExtraInfo);
        }

        owner.updateScenePlayback(sceneIndex, true, true);
        owner.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        owner.saveProject();
    }

}
