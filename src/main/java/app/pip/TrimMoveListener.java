/*
 * Receives trim events from PiPTrimMoveFragment during a combined trim and move of a PiP clip. It
 * holds the original clip, the trimmed clip, both extra infos, both tags, two flags and a scale
 * and offset transform, which ClipInsertCommand reads back through its parent field. On cancel it
 * replaces the trimmed clip with the original using the inverted transform; on completion it
 * records a ClipInsertCommand for the returned clip in the current scene and refreshes the
 * project, PiP check, premium and watermark views and the highlight.
 */
package app.pip;

import androidx.annotation.NonNull;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo;
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPTrimMoveFragment;
import com.torletro.videoaddesigner.toolfragment.sceneedittool.TrimThumbnailsManager;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager;

import app.background.ClipMediaChecker;

/**
 * Listener to trim and move action
 */
public class TrimMoveListener implements PiPTrimMoveFragment.VideoTrimListener {
    @NonNull
    public final PipClipController editor;
    /**
     * clip is the original, restored on cancel and replaced by ClipInsertCommand; trimmedClip is
     * what cancel replaces away.
     */
    @NonNull
    public final MovieEffectClip clip, trimmedClip;
    @NonNull
    public final ClipExtraInfo fromInfo, toInfo;
    @NonNull
    public final String tagBefore, tagAfter;
    public final int sceneIndex;
    public final float scale, offsetX, offsetY;
    /**
     * Cancel derives the two replaceClipWithInfo flags from these, while ClipInsertCommand's undo
     * passes them through unchanged.
     */
    public final boolean fromFlag, toFlag;
    /**
     * Used only for the PiP media check on completion; every other call goes through
     * editor.sceneProvider.
     */
    public final SceneEditor sceneEditor;

    public TrimMoveListener(@NonNull PipClipController editor,
                            @NonNull MovieEffectClip clip,
                            @NonNull ClipExtraInfo fromInfo,
                            @NonNull ClipExtraInfo toInfo,
                            @NonNull String tagBefore,
                            @NonNull String tagAfter,
                            float scale, float offsetX, float offsetY,
                            boolean fromFlag, boolean toFlag, SceneEditor sceneEditor,
                            @NonNull MovieEffectClip trimmedClip, int sceneIndex) {
        this.editor = editor;
        this.clip = clip;
        this.fromInfo = fromInfo;
        this.toInfo = toInfo;
        this.tagBefore = tagBefore;
        this.tagAfter = tagAfter;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.fromFlag = fromFlag;
        this.toFlag = toFlag;
        this.sceneEditor = sceneEditor;
        this.trimmedClip = trimmedClip;
        this.sceneIndex = sceneIndex;
    }

    @Override
    public void onVideoTrimCanceled(MovieEffectClip fromClip, MovieEffectClip toClip) {
        // First flag is fromFlag; the second is true unless fromFlag is set without toFlag:
        // fromFlag true and toFlag false give true and false.
        final boolean isPipVideo = fromFlag;
        final boolean toModifyAspect = !fromFlag || toFlag;
        // Inverse transform: scale 0.5 with offsets 4 and 0 becomes 2 with -4 and 0.
        final float invert = 1 / scale;
        final float invertX = -offsetX;
        final float invertY = -offsetY;
        editor.replaceClipWithInfo(
                trimmedClip, clip,
                toInfo, fromInfo,
                sceneIndex,
                isPipVideo, toModifyAspect,
                tagBefore,
                invert, invertX, invertY);

        // Cancel marks the scene modified but records no command and applies no project changes.
        editor.sceneProvider.getSceneEditor().setSceneModified(sceneIndex);
        TrimThumbnailsManager.getInstance().setClip(null);
    }

    @Override
    public void onVideoTrimCompleted(MovieEffectClip fromClip, MovieEffectClip toClip) {

        // A null fromClip ends here, before the trim thumbnail reset.
        if (fromClip == null) return;
        // This local shadows the field; the command and highlight use the current scene, while
        // cancel uses the constructor's scene.
        final int sceneIndex = editor.sceneProvider.getCurrentSceneInfo().sceneIndex.get();
        editor.sceneProvider.getSceneEditor().getClipExtraInfo(fromClip, sceneIndex).copy();
        // The command wraps fromClip from the callback, not the trimmedClip field.
        final ClipInsertCommand cmd = new ClipInsertCommand(this, fromClip, sceneIndex);
        UndoRedoManager.instance.addCommand(cmd);
        PipClipController.applyProjectChanges(editor);

        ClipMediaChecker.ClipMediaCheckerHolder.instance.checkPiPClips(sceneEditor);

        editor.activityProvider.updatePremiumContentUsedView();
        editor.activityProvider.updateWatermarkView();
        TrimThumbnailsManager.getInstance().setClip(null);

        // Highlighting comes last, using fromClip's timeline transform in the current scene.
        editor.sceneProvider.getHighlightItemController().showHighlight(editor.sceneProvider.getSceneEditor().getTimelineTransformInfo(fromClip.getTimelineClip(), sceneIndex), null, sceneIndex, fromClip.getTimelineClip());
    }
}
