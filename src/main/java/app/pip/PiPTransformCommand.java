/*
 * Undoable command that swaps a PiP clip for a transformed version, along with extra info, a tag
 * and a scale and offset transform, through replaceClipWithInfo. The two boolean flags passed to
 * it come from fromTrim, keepAspect and, going forward, whether pipClip is a video, and the two
 * directions derive them differently. After each replacement it marks the scene modified, applies
 * project changes, reruns the PiP media check and refreshes the premium and watermark views.
 */
package app.pip;

import androidx.annotation.NonNull;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

import app.background.ClipMediaChecker;

/**
 * Command action to modify PiP transform
 */
public class PiPTransformCommand implements UndoRedoCommand {
    @NonNull
    public final PipClipController editor;
    @NonNull
    public final MovieEffectClip fromClip;
    @NonNull
    public final MovieEffectClip toClip;
    @NonNull
    public final ClipExtraInfo fromInfo;
    @NonNull
    public final ClipExtraInfo toInfo;
    /**
     * Consulted only through isVideo() in doCommand; undo does not read it.
     */
    @NonNull
    public final TimelinePiPClip pipClip;
    /**
     * tagAfter goes with the forward replacement and tagBefore with the undo.
     */
    @NonNull
    public final String tagBefore, tagAfter;
    public final float scale, offsetX, offsetY;
    public final int sceneIndex;
    /**
     * fromTrim and keepAspect are combined into the two replaceClipWithInfo flags in both
     * directions.
     */
    public final boolean fromTrim;
    public final boolean keepAspect;

    public PiPTransformCommand(@NonNull PipClipController editor,
                               @NonNull MovieEffectClip fromClip,
                               @NonNull MovieEffectClip toClip,
                               @NonNull ClipExtraInfo fromInfo,
                               @NonNull ClipExtraInfo toInfo,
                               int sceneIndex, boolean fromTrim,
                               @NonNull TimelinePiPClip pipClip,
                               boolean keepAspect,
                               @NonNull String tagBefore,
                               @NonNull String tagAfter,
                               float scale, float offsetX, float offsetY) {
        this.editor = editor;
        this.fromClip = fromClip;
        this.toClip = toClip;
        this.fromInfo = fromInfo;
        this.toInfo = toInfo;
        this.sceneIndex = sceneIndex;
        this.fromTrim = fromTrim;
        this.pipClip = pipClip;
        this.keepAspect = keepAspect;
        this.tagBefore = tagBefore;
        this.tagAfter = tagAfter;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void doCommand() {
        // For a video both flags are false. For other clips toTrim equals fromTrim and
        // toModifyAspect is fromTrim or keepAspect: fromTrim false with keepAspect true gives
        // false and true.
        final boolean toTrim = fromTrim && !pipClip.isVideo();
        final boolean toModifyAspect = (fromTrim || keepAspect) && !pipClip.isVideo();
        editor.replaceClipWithInfo(
                fromClip, toClip,
                fromInfo, toInfo,
                sceneIndex,
                toTrim, toModifyAspect,
                tagAfter,
                scale, offsetX, offsetY);
        final SceneEditor sceneEditor = editor.sceneProvider.getSceneEditor();

        sceneEditor.setSceneModified(sceneIndex);
        PipClipController.applyProjectChanges(editor);

        ClipMediaChecker.ClipMediaCheckerHolder.instance.checkPiPClips(sceneEditor);
        editor.activityProvider.updatePremiumContentUsedView();
        editor.activityProvider.updateWatermarkView();
    }

    @Override
    public void undoCommand() {
        // Undo does not check isVideo: the first flag is fromTrim and the second is true unless
        // fromTrim is set without keepAspect. For a non-video with both false, do passes false and
        // false while undo passes false and true.
        final boolean isPipVideo = fromTrim;
        final boolean toModifyAspect = !fromTrim || keepAspect;
        // Inverse transform: scale 4 with offsets -3 and 6 becomes 0.25 with 3 and -6.
        final float invert = 1 / scale;
        final float invertX = -offsetX;
        final float invertY = -offsetY;
        editor.replaceClipWithInfo(
                toClip, fromClip,
                toInfo, fromInfo,
                sceneIndex,
                isPipVideo, toModifyAspect,
                tagBefore,
                invert, invertX, invertY);

        final SceneEditor sceneEditor = editor.sceneProvider.getSceneEditor();
        sceneEditor.setSceneModified(sceneIndex);
        PipClipController.applyProjectChanges(editor);
        ClipMediaChecker.ClipMediaCheckerHolder.instance.checkPiPClips(sceneEditor);
        editor.activityProvider.updatePremiumContentUsedView();
        editor.activityProvider.updateWatermarkView();
    }
}
