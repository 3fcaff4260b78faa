/*
 * Undoable command that swaps one clip for another in a scene along with their extra info,
 * applying a scale and offset transform through PipClipController.replaceClipWithInfo. doCommand
 * replaces fromClip with toClip using no tag and the stored transform; undoCommand replaces toClip
 * with fromClip using sourceTag and the inverted transform. Both pass false for the two boolean
 * flags, then mark the scene modified, apply project changes, rerun the PiP media check and
 * refresh the premium view. Unlike the PiP commands, neither direction updates the watermark view.
 */
package app.pip;

import androidx.annotation.NonNull;

import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo;
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand;

import app.background.ClipMediaChecker;

/**
 * PiP change transform command action
 */
public class ClipTransformCommand implements UndoRedoCommand {
    @NonNull
    public final PipClipController editor;

    @NonNull
    public final MovieEffectClip fromClip, toClip;
    @NonNull
    public final ClipExtraInfo fromInfo, toInfo;
    public final int sceneIndex;
    /**
     * Used only on undo; the forward replacement passes a null tag.
     */
    public final String sourceTag;
    /**
     * Forward transform; undo derives the inverse from these at run time.
     */
    public final float scale, offsetX, offsetY;

    public ClipTransformCommand(@NonNull PipClipController editor,
                                @NonNull MovieEffectClip fromClip,
                                @NonNull MovieEffectClip toClip,
                                @NonNull ClipExtraInfo fromInfo,
                                @NonNull ClipExtraInfo toInfo,
                                int sceneIndex,
                                @NonNull String sourceTag, float scale, float offsetX, float offsetY) {
        this.editor = editor;
        this.fromClip = fromClip;
        this.toClip = toClip;
        this.fromInfo = fromInfo;
        this.toInfo = toInfo;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.sourceTag = sourceTag;
        this.sceneIndex = sceneIndex;
    }

    @Override
    public void doCommand() {
        editor.replaceClipWithInfo(fromClip, toClip, fromInfo, toInfo, sceneIndex, false, false, null, scale, offsetX, offsetY);
        final SceneEditor sceneEditor = editor.sceneProvider.getSceneEditor();
        // The scene is marked modified before the project changes are applied, and the media check
        // runs after the replacement so it sees the new clip.
        sceneEditor.setSceneModified(sceneIndex);
        PipClipController.applyProjectChanges(editor);
        ClipMediaChecker.ClipMediaCheckerHolder.instance.checkPiPClips(sceneEditor);
        editor.activityProvider.updatePremiumContentUsedView();
    }

    @Override
    public void undoCommand() {
        // Reciprocal scale and negated offsets: scale 1.25 with offsets 20 and -8 becomes 0.8 with
        // -20 and 8.
        final float invert = 1 / scale;
        final float invertX = -offsetX;
        final float invertY = -offsetY;
        editor.replaceClipWithInfo(toClip, fromClip, toInfo, fromInfo, sceneIndex, false, false, sourceTag, invert, invertX, invertY);
        final SceneEditor sceneEditor = editor.sceneProvider.getSceneEditor();

        sceneEditor.setSceneModified(sceneIndex);
        PipClipController.applyProjectChanges(editor);
        ClipMediaChecker.ClipMediaCheckerHolder.instance.checkPiPClips(sceneEditor);
        editor.activityProvider.updatePremiumContentUsedView();
    }
}
