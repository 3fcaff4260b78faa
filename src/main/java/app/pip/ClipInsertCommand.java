/*
 * Undoable command built by TrimMoveListener after a trim and move completes. It replaces the
 * listener's original clip with the trimmed clip, reading the infos, tags, flags and scale and
 * offset transform from its parent listener. doCommand moves the trimmed clip to start at zero,
 * selects it and replaces forward with tagAfter. undoCommand replaces back with tagBefore, the
 * listener's flags and the inverted transform. Both then mark the scene modified, apply project
 * changes, rerun the PiP media check and refresh the premium and watermark views.
 */
package app.pip;

import androidx.annotation.NonNull;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

import app.background.ClipMediaChecker;

/**
 * PiP insert command action
 */
public class ClipInsertCommand implements UndoRedoCommand {
    /**
     * Supplies the original clip, both infos, tags, flags and transform; the command holds none of
     * these itself.
     */
    @NonNull
    public final TrimMoveListener parent;
    @NonNull
    public final MovieEffectClip clip;
    public final int sceneIndex;

    public ClipInsertCommand(@NonNull TrimMoveListener parent,
                             @NonNull MovieEffectClip clip,
                             int sceneIndex) {
        this.parent = parent;
        this.clip = clip;
        this.sceneIndex = sceneIndex;
    }

    @Override
    public void doCommand() {
        // End is computed before begin is reset: begin 1500000 and end 4500000 give end 3000000,
        // then begin 0.
        clip.setEndUs(clip.getEndUs() - clip.getBeginUs());
        clip.setBeginUs(0);
        parent.editor.sceneProvider.getCurrentSceneInfo().setSelectedClip(clip);
        // Forward replacement passes false for both flags; parent.fromFlag and parent.toFlag are
        // used only on undo.
        parent.editor.replaceClipWithInfo(
                parent.clip, clip,
                parent.fromInfo, parent.toInfo,
                sceneIndex,
                false, false,
                parent.tagAfter,
                parent.scale, parent.offsetX, parent.offsetY);
        final PipClipController editor = parent.editor;
        final SceneEditor sceneEditor = editor.sceneProvider.getSceneEditor();
        sceneEditor.setSceneModified(sceneIndex);
        PipClipController.applyProjectChanges(editor);

        ClipMediaChecker.ClipMediaCheckerHolder.instance.checkPiPClips(sceneEditor);

        editor.activityProvider.updatePremiumContentUsedView();
        editor.activityProvider.updateWatermarkView();
    }

    @Override
    public void undoCommand() {
        // Undo inverts the forward transform: scale 2 with offsets 10 and -5 becomes 0.5 with -10
        // and 5. A scale of 0 gives an infinite float here, not an exception.
        final float invert = 1 / parent.scale;
        final float invertX = -parent.offsetX;
        final float invertY = -parent.offsetY;
        final PipClipController editor = parent.editor;
        editor.replaceClipWithInfo(
                clip, parent.clip,
                parent.toInfo, parent.fromInfo,
                sceneIndex,
                parent.fromFlag, parent.toFlag,
                parent.tagBefore,
                invert, invertX, invertY);
        final SceneEditor sceneEditor = editor.sceneProvider.getSceneEditor();
        sceneEditor.setSceneModified(sceneIndex);
        PipClipController.applyProjectChanges(editor);

        ClipMediaChecker.ClipMediaCheckerHolder.instance.checkPiPClips(sceneEditor);
        editor.activityProvider.updatePremiumContentUsedView();
        editor.activityProvider.updateWatermarkView();
    }
}
